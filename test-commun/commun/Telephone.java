package commun;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.shadows.ShadowAlertDialog;

/** The phone as the tests see it: DEVICE_ROOT, the folder that stubs/su maps to the phone's /. */
public final class Telephone {
	public static final File RACINE = new File(System.getenv("DEVICE_ROOT"));
	public static final String MIXER = "system/etc/mixer_paths.xml";

	private Telephone() {
	}

	/** A phone whose su grants root, or refuses it, with no action recorded yet. */
	public static void prepare(boolean refuse) throws IOException {
		RACINE.mkdirs();
		new File(RACINE, "actions").delete();
		File denied = new File(RACINE, "denied");
		denied.delete();
		if (refuse)
			denied.createNewFile();
	}

	public static void ecrit(String chemin, String contenu) throws IOException {
		File f = new File(RACINE, chemin);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), contenu.getBytes(UTF_8));
	}

	public static String lit(String chemin) throws IOException {
		File f = new File(RACINE, chemin);
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), UTF_8) : "";
	}

	/** The su shell works on its own: waits, ten seconds at most, for the file to hold what is expected. */
	public static void attend(String chemin, String attendu) throws Exception {
		for (int i = 0; i < 100 && !lit(chemin).equals(attendu); i++)
			Thread.sleep(100);
		assertEquals(attendu, lit(chemin));
	}

	/** The dialog on screen, checked against its title and message strings. */
	public static AlertDialog dialogue(int titre, int message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(d.getContext().getString(titre), shadowOf(d).getTitle().toString());
		assertEquals(d.getContext().getString(message), shadowOf(d).getMessage().toString());
		return d;
	}

	/** Clicks a dialog button and lets the main looper run its listener. */
	public static void clique(AlertDialog d, int bouton, String texte) {
		assertEquals(texte, d.getButton(bouton).getText().toString());
		d.getButton(bouton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
