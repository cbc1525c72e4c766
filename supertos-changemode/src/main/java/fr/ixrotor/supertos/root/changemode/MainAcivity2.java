/*
 * Builds a screen of toggles from the activity_mainn layout. A switch toasts its new state, a
 * check box opens a FAQ dialog when it becomes checked, and a toggle button toasts the check box's
 * state. The inner RunRootCommand keeps one su shell open, writes commands to it line by line, and
 * checks root by sending id. The dialog listeners write fixed property or reboot commands through
 * the exeroot field.
 */
package fr.ixrotor.supertos.root.changemode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import unnamed.LogCatBroadcaster;

public class MainAcivity2 extends Activity implements CompoundButton.OnCheckedChangeListener {
    CheckBox checkBox;
    /**
     * Every dialog listener in this class writes its commands through this one shell helper.
     */
    RunRootCommand exeroot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogCatBroadcaster.start(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainn);
        // The switch is looked up under the textView2 id, and it gets this activity as its
        // listener only when the layout holds that view.
        Switch swi = (Switch) findViewById(R.id.textView2);
        if (swi != null) {
            swi.setOnCheckedChangeListener(this);
        }
        this.checkBox = (CheckBox) findViewById(R.id.CheckBox1);
        // The check box is used without a null check, so the layout must contain CheckBox1.
        this.checkBox.setOnClickListener(new CheckBoxClickListener());
        findViewById(R.id.toggleButton).setOnClickListener(new IphoneCheckListener());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // For example, turning the switch on shows "Le switch est on".
        Toast.makeText(this, "Le switch est " + (isChecked ? "on" : "off"), Toast.LENGTH_SHORT).show();
        File f = new File(getExternalCacheDir(), "mytextfile.txt");
        if (f.exists()) {
        }
    }

    class RestartZygoteListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            exeroot.sendCommand("su -c setprop ctl.restart zygote");
        }
    }

    class SafeModeListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The safe-mode property is written before the zygote restart is asked for, since both
            // lines run in that order in the same shell.
            exeroot.sendCommand("su -c setprop persist.sys.safemode 1");
            exeroot.sendCommand("su -c setprop ctl.restart zygote");
        }
    }

    class RebootBootloaderListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            exeroot.sendCommand("reboot bootloader");
        }
    }

    class RebootDownloadListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            exeroot.sendCommand("reboot download");
        }
    }

    class IphoneCheckListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // This reads the check box at click time, not the toggle, so with the box checked it
            // shows "IPhone check : true".
            Toast.makeText(MainAcivity2.this, "IPhone check : " + checkBox.isChecked(), Toast.LENGTH_LONG).show();
        }
    }

    class CheckBoxClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only a change to checked opens the FAQ, and unchecking does nothing.
            if (((CheckBox) v).isChecked()) {
                messageFAQ();
            }
        }
    }

    private void messageFAQ() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.titrefaq);
        alert.setMessage(R.string.msgfaq);
        alert.setNeutralButton("Ok", null);
        alert.show();
    }

    /**
     * Wraps one su process: clavier writes to its standard input and ecran reads its standard
     * output.
     */
    public class RunRootCommand {
        DataOutputStream clavier;
        BufferedReader ecran;
        boolean bNoRoot = true;
        Process suProcess = null;

        public RunRootCommand() {
            try {
                // If exec throws, suProcess stays null and bNoRoot stays true, so sendCommand does
                // nothing and isRoot returns false.
                this.suProcess = Runtime.getRuntime().exec("su");
                this.bNoRoot = false;
                this.clavier = new DataOutputStream(this.suProcess.getOutputStream());
                this.ecran = new BufferedReader(new InputStreamReader(this.suProcess.getInputStream()));
            } catch (IOException e) {
                Log.d("RunRootCommand", "Excution de la commande su impossible !");
                e.printStackTrace();
            }
        }

        public void exitRootCommand() {
            // exit must be written first, because sendCommand returns early once suProcess is
            // null.
            sendCommand("exit");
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
                    // The newline makes the shell run the line. writeBytes keeps only the low byte
                    // of each char, so commands should be plain ASCII.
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
                // This blocks until the shell prints a whole line. It returns null at end of
                // stream or after an IOException.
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
}
