/*
 * Stand-in for the IDE's log relay, which the apps start in each onCreate. It reads the output of
 * logcat in a daemon thread and sends each line as a broadcast from the given context. Where logcat
 * cannot be started, the thread ends quietly.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class LogCatBroadcaster {

	public static final String ACTION = "unnamed.LOGCAT";
	public static final String EXTRA_LIGNE = "ligne";

	private LogCatBroadcaster() {
	}

	public static void start(final Context context) {
		Thread relais = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Process logcat = Runtime.getRuntime().exec("logcat");
					BufferedReader lecteur = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
					String ligne;
					while ((ligne = lecteur.readLine()) != null) {
						context.sendBroadcast(new Intent(ACTION).putExtra(EXTRA_LIGNE, ligne));
					}
				} catch (IOException e) {
					// pas de logcat ici : rien à relayer
				}
			}
		});
		relais.setDaemon(true);
		relais.start();
	}
}
