/*
 * Offers root-only device actions from the activity_main layout: an audio mixer edit and five
 * restart or reboot modes, each behind an Oui/Non confirmation dialog. onCreate opens one su shell
 * in RunRootCommand. A background thread then asks that shell whether it runs as uid 0 and, on the
 * UI thread, enables the six action buttons or shows the no-root dialog. Confirmed actions write
 * fixed shell lines through the shared exeroot field without reading any reply. onDestroy sends
 * exit and closes the shell's pipes, a long press on the quit button finishes the activity, and so
 * does the first press of back.
 */
package fr.ixrotor.supertos.root.changemode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import unnamed.LogCatBroadcaster;

public class MainActivity extends Activity implements View.OnClickListener {
    Button buttonInstall;
    /**
     * buttonQuitter gets only a long-click listener, so a short tap does nothing. The other five
     * buttons here, with buttonInstall, are enabled or disabled together by the root check.
     */
    Button buttonSafeMode, buttonZygote, buttonRecovery, buttonDownload, buttonBootloader, buttonQuitter;
    /**
     * Built once in onCreate and shared by the root-check thread, every dialog listener and
     * onDestroy.
     */
    RunRootCommand exeroot = null;

    public void onCreate(Bundle savedInstanceState) {
        LogCatBroadcaster.start(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The su process is started before any button gets a listener, so no listener can run
        // before exeroot is set.
        this.exeroot = new RunRootCommand();
        // Each findViewById result here is used without a null check, so activity_main must hold
        // all seven button ids.
        this.buttonInstall = (Button) findViewById(R.id.buttonInstall);
        this.buttonInstall.setOnClickListener(this);
        this.buttonSafeMode = (Button) findViewById(R.id.buttonSafeMode);
        this.buttonSafeMode.setOnClickListener(this);
        this.buttonZygote = (Button) findViewById(R.id.buttonZygote);
        this.buttonZygote.setOnClickListener(this);
        this.buttonRecovery = (Button) findViewById(R.id.buttonRecovery);
        this.buttonRecovery.setOnClickListener(this);
        this.buttonDownload = (Button) findViewById(R.id.buttonDownload);
        this.buttonDownload.setOnClickListener(this);
        this.buttonBootloader = (Button) findViewById(R.id.buttonBootloader);
        this.buttonBootloader.setOnClickListener(this);
        this.buttonQuitter = (Button) findViewById(R.id.buttonQuitter);
        this.buttonQuitter.setOnLongClickListener(new FinishOnLongClickListener());
        // The install and boot-mode buttons stay disabled without root, so their commands are
        // offered only when the shell runs as root. isRoot waits for su, which may wait for the
        // user to grant root: it runs beside the interface, and the buttons stay disabled (as the
        // layout gives them) until the answer is back on the interface's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The answer is copied into a final local so the inner Runnable posted to the UI
                // thread can read it.
                final boolean root = exeroot.isRoot();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing to show on a screen that is being left or recreated
                        if (isFinishing() || isChangingConfigurations()) {
                            return;
                        }
                        // Both branches set every button's state explicitly, so the outcome does
                        // not depend on what the layout declared.
                        if (root) {
                            buttonInstall.setEnabled(true);
                            buttonSafeMode.setEnabled(true);
                            buttonZygote.setEnabled(true);
                            buttonRecovery.setEnabled(true);
                            buttonDownload.setEnabled(true);
                            buttonBootloader.setEnabled(true);
                        } else {
                            buttonInstall.setEnabled(false);
                            buttonSafeMode.setEnabled(false);
                            buttonZygote.setEnabled(false);
                            buttonRecovery.setEnabled(false);
                            buttonDownload.setEnabled(false);
                            buttonBootloader.setEnabled(false);
                            // The no-root dialog is shown only after the buttons are disabled, and
                            // its Abandon button just dismisses it.
                            messageNoRoot();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Dispatches by view id. Install opens its own dialog, and each mode button passes its label
     * string and a new listener to messageMode. For example, buttonRecovery gives a dialog titled
     * R.string.buttonRecovery whose Oui sends reboot recovery. Any other id falls through with no
     * effect.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.buttonInstall) {
            messageInstall();
        } else if (v.getId() == R.id.buttonSafeMode) {
            messageMode(R.string.buttonSafeMode, new SafeModeListener());
        } else if (v.getId() == R.id.buttonZygote) {
            messageMode(R.string.buttonZygote, new RestartZygoteListener());
        } else if (v.getId() == R.id.buttonRecovery) {
            messageMode(R.string.buttonRecovery, new RebootRecoveryListener());
        } else if (v.getId() == R.id.buttonDownload) {
            messageMode(R.string.buttonDownload, new RebootDownloadListener());
        } else if (v.getId() == R.id.buttonBootloader) {
            messageMode(R.string.buttonBootloader, new RebootBootloaderListener());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is harmless when su never started: sendCommand then returns early and the close
        // block is skipped.
        this.exeroot.exitRootCommand();
    }

    class FinishOnLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no click is dispatched after it.
            finish();
            return true;
        }
    }

    /**
     * One su process, with clavier on its input and ecran on its output. bNoRoot is false only
     * once exec has succeeded.
     */
    public class RunRootCommand {
        DataOutputStream clavier;
        BufferedReader ecran;
        boolean bNoRoot = true;
        Process suProcess = null;

        public RunRootCommand() {
            try {
                // If exec throws, the fields keep their defaults (suProcess null, bNoRoot true),
                // so sendCommand does nothing and isRoot returns false.
                this.suProcess = Runtime.getRuntime().exec("su");
                this.bNoRoot = false;
                OutputStream os = this.suProcess.getOutputStream();
                this.clavier = new DataOutputStream(os);
                InputStream is = this.suProcess.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                this.ecran = new BufferedReader(isr);
            } catch (IOException e) {
                Log.d("RunRootCommand", "Excution de la commande su impossible !");
                e.printStackTrace();
            }
        }

        /**
         * "exit" has to go out before suProcess is cleared, because sendCommand returns early once
         * suProcess is null. Closing the pipes then releases them; the shell still runs the
         * commands already sent, then ends on exit.
         */
        public void exitRootCommand() {
            sendCommand("exit");
            if (this.suProcess != null) {
                try {
                    this.suProcess.getOutputStream().close();
                    this.suProcess.getInputStream().close();
                    // An IOException on one close skips the closes after it, but the fields below
                    // are still cleared.
                    this.suProcess.getErrorStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            this.suProcess = null;
            this.bNoRoot = true;
            this.clavier = null;
            this.ecran = null;
        }

        public void sendCommand(String commande) {
            if (this.suProcess == null) {
                return;
            }
            if (this.clavier != null) {
                try {
                    // The newline makes the shell run the line, and flush sends it at once.
                    // writeBytes keeps only the low byte of each char.
                    this.clavier.writeBytes(commande + "\n");
                    this.clavier.flush();
                } catch (IOException e) {
                    Log.d("sendCommand", "Perte des connexions aux flux des commandes !");
                    e.printStackTrace();
                }
            }
        }

        public String readLine() {
            String line = null;
            try {
                // This blocks until a whole line arrives. It returns null at end of stream or
                // after an IOException.
                line = this.ecran.readLine();
            } catch (IOException e) {
                Log.d("readLine", "Perte des connexions aux flux des résultats !");
                e.printStackTrace();
            }
            return line;
        }

        public boolean isRoot() {
            if (!this.bNoRoot && this.suProcess != null && this.clavier != null && this.ecran != null) {
                // Only the first line of id's output is checked. For example, "uid=0(root)
                // gid=0(root)" returns true and "uid=2000(shell)" returns false.
                sendCommand("id");
                String result = readLine();
                if (result == null) {
                    Log.d("ROOT", "Nous n'avons pas les droits root");
                } else if (result.contains("uid=0")) {
                    Log.d("ROOT", "Nous sommes bien root !");
                    return true;
                } else {
                    Log.d("ROOT", "Là, nous ne sommes pas root: " + result);
                }
            }
            return false;
        }
    }

    private void messageNoRoot() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.titreNoRoot);
        alert.setMessage(R.string.messageNoRoot);
        alert.setNeutralButton("Abandon", null);
        alert.show();
    }

    private void messageInstall() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.titreinstall);
        alert.setMessage(R.string.msginstall);
        // Oui runs VolumeFixListener. Non has no listener, so it only closes the dialog.
        alert.setPositiveButton("Oui", new VolumeFixListener()).setNegativeButton("Non", null);
        alert.show();
    }

    // Confirms a boot mode: the title is the mode's button label, Oui runs its listener
    private void messageMode(int titre, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(titre);
        // Every mode dialog reuses the install message text, and only the title changes.
        alert.setMessage(R.string.msginstall);
        alert.setPositiveButton("Oui", listener).setNegativeButton("Non", null);
        alert.show();
    }

    private void messageFAQ() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.titrefaq);
        alert.setMessage(R.string.msgfaq);
        alert.setNeutralButton("Ok", null);
        alert.show();
    }

    // Raises the "RX1 Digital Volume" value from 84 to 90 in /system/etc/mixer_paths.xml
    class VolumeFixListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The shell keeps its working directory between lines, so these cd commands let sed
            // use a relative file name.
            exeroot.sendCommand("cd");
            exeroot.sendCommand("cd /system/etc");
            // /system is remounted read-write so that sed -i can rewrite the file in place. No
            // command's success is checked.
            exeroot.sendCommand("mount -o rw,remount /system");
            // The escaped quotes keep the XML attribute quotes inside the single-quoted sed
            // script. /g replaces every match on a line, and a file already at 90 is left as it
            // is.
            exeroot.sendCommand("sed -i -e 's/\"RX1 Digital Volume\" value=\"84\"/\"RX1 Digital Volume\" value=\"90\"/g' mixer_paths.xml");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.layout.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only menu_faq is handled, with a toast and then the FAQ dialog. The method returns false
        // for every item.
        switch (item.getItemId()) {
            case R.id.menu_faq:
                Toast.makeText(this, "À Propos", Toast.LENGTH_SHORT).show();
                messageFAQ();
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key finishes the activity, and auto-repeats
        // return false.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
            return false;
        }
        // The toast is queued after finish, and returning true marks the key as handled.
        finish();
        Toast.makeText(this, "Aurevoir !", Toast.LENGTH_SHORT).show();
        return true;
    }

    class SafeModeListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The safe-mode property is written before the restart is requested, since both lines
            // run in that order in the same shell, each through su -c.
            exeroot.sendCommand("su -c setprop persist.sys.safemode 1");
            exeroot.sendCommand("su -c setprop ctl.restart zygote");
        }
    }

    class RestartZygoteListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // ctl.restart asks init to restart zygote, which restarts the Android framework
            // without a full reboot.
            exeroot.sendCommand("su -c setprop ctl.restart zygote");
        }
    }

    class RebootRecoveryListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The command is written to the shell only after the user confirms with Oui in
            // messageMode.
            exeroot.sendCommand("reboot recovery");
        }
    }

    class RebootDownloadListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            exeroot.sendCommand("reboot download");
        }
    }

    class RebootBootloaderListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sends the same reboot command with bootloader as the target.
            exeroot.sendCommand("reboot bootloader");
        }
    }
}
