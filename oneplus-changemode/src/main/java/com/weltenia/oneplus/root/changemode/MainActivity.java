package com.weltenia.oneplus.root.changemode;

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

/**
 * Main screen. It opens one su shell at creation, enables the install button only when that shell
 * reports uid 0, and ends the shell when the activity is destroyed.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	Button buttonInstall;
	RunRootCommand exeroot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogCatBroadcaster.start(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		exeroot = new RunRootCommand();
		buttonInstall = (Button) findViewById(R.id.buttonInstall);
		buttonInstall.setOnClickListener(this);

		// isRoot writes to the su shell and then waits for its reply, which may wait for the user
		// to grant root: it runs beside the interface, and Install stays disabled (as the layout
		// gives it) until the answer is back on the interface's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean root = exeroot.isRoot();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Nothing to show on a screen that is being left or recreated
						if (isFinishing() || isChangingConfigurations()) {
							return;
						}
						if (root) { // On dispose du mode root, on autorise le
									// boutton à être cliqué
							buttonInstall.setEnabled(true);
						} else {
							buttonInstall.setEnabled(false);
							messageNoRoot();
						}
					}
				});
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonInstall) {
			messageInstall();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the su shell. Afterwards sendCommand does nothing and isRoot returns false.
		exeroot.exitRootCommand();
	}

	// MessageBox de l'AlertDialog qui s'affiche si le téléphone n'est pas
	// rooté
	private void messageNoRoot() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.titreNoRoot); // Titre du texte
		builder.setMessage(R.string.messageNoRoot); // message texte
		builder.setNeutralButton("Abandon", null); // Bouton 2, pas d'action
		builder.show();
	}

	// MessageBox de l'AlertDialog qui permet de lancer l'installation
	private void messageInstall() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.titreinstall); // Titre du texte
		builder.setMessage(R.string.msginstall); // message texte
		// Bouton avec action
		builder.setPositiveButton("Oui", new InstallListener())
				.setNegativeButton("Non", null).show(); // Bouton 2, pas d'action
	}

	private void messageFAQ() {
		AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle(R.string.titrefaq); // Titre du texte
		builder.setMessage(R.string.msgfaq); // message texte
		builder.setNeutralButton("Ok", null); // Bouton OK, pas d'action
		builder.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.layout.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_faq:
			Toast.makeText(MainActivity.this, "À Propos", Toast.LENGTH_SHORT)
					.show();
			messageFAQ();
			break;

		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring repeat count 0 keeps a held back key from finishing more than once. Returning
		// true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			Toast.makeText(MainActivity.this, "Aurevoir !",
					Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * Wraps one long-lived su process. Commands go to its stdin, and results are read line by line
	 * from its stdout. Every command runs in the same shell, so a cd stays in effect for later
	 * commands.
	 */
	public class RunRootCommand {
		Process suProcess = null;
		DataOutputStream clavier;
		BufferedReader ecran;
		boolean bNoRoot = true;

		public RunRootCommand() {
			// constructeur
			try {
				// lance la commande su pour devenir root
				suProcess = Runtime.getRuntime().exec("su");

				// Set only after exec succeeds. If su cannot be started, the flag stays true and
				// both streams stay null.
				bNoRoot = false;

				// connexion aux flux de la commande su
				OutputStream os = suProcess.getOutputStream();
				clavier = new DataOutputStream(os);
				InputStream is = suProcess.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				ecran = new BufferedReader(isr);
			} catch (IOException e) {
				Log.d("RunRootCommand", "Excution de la commande su impossible !");
				e.printStackTrace();
			}
		}

		public void exitRootCommand() {
			// Ferme les connexion et rend la main
			sendCommand("exit");
			// Closing the pipes releases them; the shell still runs the commands already sent, then
			// ends on exit.
			if (suProcess != null) {
				try {
					suProcess.getOutputStream().close();
					suProcess.getInputStream().close();
					suProcess.getErrorStream().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			suProcess = null;
			bNoRoot = true;
			clavier = null;
			ecran = null;
		}

		public void sendCommand(String commande) {
			// si on a eu les droit, on envoie la commande au flux de commande
			if (suProcess != null) {
				if (clavier != null) {
					try {
						// The trailing newline makes the shell run the line, and flush sends it at
						// once instead of leaving it in the buffer. writeBytes keeps only the low
						// byte of each char, so commands must be plain ASCII.
						clavier.writeBytes(commande + "\n");
						clavier.flush();
					} catch (IOException e) {
						Log.d("sendCommand",
								"Perte des connexions aux flux des commandes !");
						e.printStackTrace();
					}

				}
			}
		}

		public String readLine() {
			String sortie = null;
			// on lit une ligne du flux de résultats
			try {
				// Returns null once the shell's output has ended.
				sortie = ecran.readLine();
			} catch (IOException e) {
				Log.d("readLine", "Perte des connexions aux flux des résultats !");
				e.printStackTrace();
			}

			return sortie;
		}

		public boolean isRoot() {
			// retourne vrai si l'utilisateur a effectivement le droit root

			boolean isRoot = false;
			// Only the first output line is read. For example, "uid=0(root) gid=0(root)" contains
			// uid=0 and counts as root, while "uid=2000(shell) ..." does not.
			String result;

			if (!bNoRoot) { // on a pu avoir les droit su
				if (suProcess != null) { // on a un lien avec le terminal
					if (clavier != null) { // on a un flux vers ce terminal
						if (ecran != null) { // on a un flux de retour du
												// terminal

							sendCommand("id"); // doit retourner uid=0(root) si
												// on a les droits !!!
							result = readLine(); // id retourne toujours une et
													// une seule ligne, donc on
													// peut se contenter d'une
													// seule lecture

							if (result == null) { // la chaîne de caractère est
													// vide, pas de droits
								isRoot = false;
								Log.d("ROOT", "Nous n'avons pas les droits root");
							} else if (result.contains("uid=0")) { // retourne
																	// uid=0 ->
																	// nous
																	// sommes
																	// root
								isRoot = true;
								Log.d("ROOT", "Nous sommes bien root !");
							} else { // la chaine ne retourne pas uid=0
								isRoot = false;
								Log.d("ROOT", "Là, nous ne sommes pas root: " + result);
							}
						}
					}
				}
			}

			return isRoot;
		}
	}

	/**
	 * Runs when the user confirms the install dialog. That dialog is reachable only through the
	 * button, which is enabled only when root was confirmed.
	 */
	class InstallListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Order matters here. The sed path is relative to /system/etc, and /system is
			// remounted read-write so that sed -i can rewrite the file.
			exeroot.sendCommand("cd");
			exeroot.sendCommand("cd /system/etc");
			exeroot.sendCommand("mount -o rw,remount /system");
			// Replaces every "RX1 Digital Volume" value="84" with value="90" in mixer_paths.xml.
			// Entries with any other value are left unchanged.
			exeroot.sendCommand("sed -i -e 's/\"RX1 Digital Volume\" value=\"84\"/\"RX1 Digital Volume\" value=\"90\"/g' mixer_paths.xml");

		}
	}

}
