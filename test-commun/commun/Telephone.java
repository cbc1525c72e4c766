/*
 * Shared test helpers for the apps, built around a folder, RACINE, that the su stub treats as the
 * phone's root. prepare and the private flag files set whether su waits, grants or refuses.
 * attendRoot and attend poll the main looper or a file, for ten seconds at most, because the shell
 * works apart from the UI thread. dialogue and clique check and press dialogs. installe, aPropos,
 * retour and quitte run whole scenarios shared by several apps. prepare must run before each
 * activity is built, since it clears the actions log and resets the flags.
 */
package commun;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The phone as the tests see it: DEVICE_ROOT, the folder that stubs/su maps to the phone's /. */
public final class Telephone {
	/**
	 * If DEVICE_ROOT is unset, getenv gives null and new File(null) throws NullPointerException
	 * when the class loads.
	 */
	public static final File RACINE = new File(System.getenv("DEVICE_ROOT"));
	/**
	 * A path relative to RACINE, so it is never absolute.
	 */
	public static final String MIXER = "system/etc/mixer_paths.xml";

	private Telephone() {
	}

	/** A phone whose su grants root, or refuses it, with no action recorded yet. */
	public static void prepare(boolean refuse) throws IOException {
		// Creates the root folder on first use, so the flag files below can be created.
		RACINE.mkdirs();
		// Each test starts with an empty actions log; lit then gives "" until a command is logged.
		new File(RACINE, "actions").delete();
		// attente is cleared so su answers at once; only accordeEcranOuvert sets it again.
		drapeau("attente", false);
		drapeau("denied", refuse);
	}

	/** A file whose presence stubs/su reads: attente, su waits for the user's grant; denied, root refused. */
	private static void drapeau(String nom, boolean present) throws IOException {
		File f = new File(RACINE, nom);
		// Deleting first makes the flag follow present, whatever the previous test left behind.
		f.delete();
		if (present)
			f.createNewFile();
	}

	/**
	 * Starts the activity while su waits for the user's grant: the screen is up, the button that
	 * root enables disabled; then grants root and sees the button enabled.
	 */
	public static <A extends Activity> A accordeEcranOuvert(Class<A> classe, int bouton) throws Exception {
		prepare(false);
		// With attente present, the stub holds back its answer, so the activity is shown while the
		// root check is still pending.
		drapeau("attente", true);
		A a = Robolectric.buildActivity(classe).setup().get();
		View b = a.findViewById(bouton);
		// The button must start disabled and be enabled only by the granted check.
		assertFalse(b.isEnabled());
		// Removing the flag lets the waiting su grant root.
		drapeau("attente", false);
		attendRoot(b);
		assertTrue(b.isEnabled());
		return a;
	}

	/** The root check runs beside the screen: lets the main looper run until it answers, ten seconds at most. */
	public static void attendRoot(View bouton) throws InterruptedException {
		// Stops when the button is enabled, when any dialog appears, such as the no-root one, or
		// after 100 rounds of 100 ms. It asserts nothing, so the caller checks which case
		// happened.
		for (int i = 0; i < 100 && !bouton.isEnabled() && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(100);
			// idle runs the callbacks already posted to the main looper, which is how the check's
			// result reaches the UI.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static void ecrit(String chemin, String contenu) throws IOException {
		File f = new File(RACINE, chemin);
		// Creates system/etc under RACINE when it does not yet exist.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), contenu.getBytes(UTF_8));
	}

	public static String lit(String chemin) throws IOException {
		File f = new File(RACINE, chemin);
		// A missing file reads as "", so attend can wait for a file that does not exist yet.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), UTF_8) : "";
	}

	/** The su shell works on its own: waits, ten seconds at most, for the file to hold what is expected. */
	public static void attend(String chemin, String attendu) throws Exception {
		// Exits early on an exact match of the whole content; the final assertion reports the last
		// content read.
		for (int i = 0; i < 100 && !lit(chemin).equals(attendu); i++)
			Thread.sleep(100);
		assertEquals(attendu, lit(chemin));
	}

	/** The dialog on screen, checked against its title and message strings. */
	public static AlertDialog dialogue(int titre, int message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// Title and message are compared with the resolved strings, using the dialog's own
		// context.
		assertEquals(d.getContext().getString(titre), shadowOf(d).getTitle().toString());
		assertEquals(d.getContext().getString(message), shadowOf(d).getMessage().toString());
		return d;
	}

	/** Clicks a dialog button and lets the main looper run its listener. */
	public static void clique(AlertDialog d, int bouton, String texte) {
		assertEquals(texte, d.getButton(bouton).getText().toString());
		d.getButton(bouton).performClick();
		// Without idle, the listener's posted work would not run before the test's next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Install, then Oui: after the remount, each RX1 value of 84 (and only that) becomes 90. */
	public static void installe(View install, int titre, int message) throws Exception {
		String avant = "<ctl name=\"RX1 Digital Volume\" value=\"84\" />\n"
				+ "<ctl name=\"RX2 Digital Volume\" value=\"84\" />\n"
				+ "<ctl name=\"RX1 Digital Volume\" value=\"70\" />\n";
		ecrit(MIXER, avant);
		install.performClick();
		AlertDialog d = dialogue(titre, message);
		assertEquals("Non", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		clique(d, AlertDialog.BUTTON_POSITIVE, "Oui");
		// replaceFirst changes only the first value="84", which is the first RX1 line. The RX2
		// line at 84 and the RX1 line at 70 must stay unchanged.
		attend(MIXER, avant.replaceFirst("value=\"84\"", "value=\"90\""));
		assertEquals("mount -o rw,remount /system\n", lit("actions"));
	}

	/** About, chosen in the menu that the activity inflates: toast "À Propos" and the FAQ dialog. */
	public static void aPropos(Activity a, int menuFaq, int titrefaq, int msgfaq) {
		// RoboMenu gives a menu outside any real options panel, so the activity's inflation can be
		// called directly.
		Menu menu = new RoboMenu(a);
		assertTrue(a.onCreateOptionsMenu(menu));
		// Calls the selection path directly, as the options panel would when the item is chosen.
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(menuFaq));
		assertEquals("À Propos", ShadowToast.getTextOfLatestToast());
		assertEquals("Ok", dialogue(titrefaq, msgfaq).getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
	}

	/** The back key finishes the activity and says goodbye. */
	public static void retour(Activity a) {
		// dispatchKeyEvent must return true, meaning the back key was handled.
		assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(a.isFinishing());
		assertEquals("Aurevoir !", ShadowToast.getTextOfLatestToast());
	}

	/** Destroying the activity sends exit: its su shell ends, ten seconds at most. */
	public static void quitte(ActivityController<?> c, Process su) throws InterruptedException {
		// destroy runs the activity's teardown, which must make the su process end.
		c.destroy();
		// waitFor returns false on timeout, so a shell still alive after ten seconds fails the
		// test rather than blocking it.
		assertTrue(su.waitFor(10, TimeUnit.SECONDS));
		assertEquals(0, su.exitValue());
	}
}
