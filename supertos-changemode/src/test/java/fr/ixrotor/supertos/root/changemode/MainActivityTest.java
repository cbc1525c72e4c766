/*
 * Tests MainActivity against the su stub, using the helpers of commun.Telephone. On refusal,
 * Install and the five reboot-mode buttons are disabled while Quitter stays enabled. On grant,
 * each mode button first offers a confirmation. Non sends nothing, and Oui appends that mode's
 * commands to the actions log. The tests also cover a long press on Quitter, the FAQ menu, the
 * back key, and that the su process exits when the activity is destroyed.
 */
package fr.ixrotor.supertos.root.changemode;

import static commun.Telephone.aPropos;
import static commun.Telephone.accordeEcranOuvert;
import static commun.Telephone.attend;
import static commun.Telephone.attendRoot;
import static commun.Telephone.clique;
import static commun.Telephone.dialogue;
import static commun.Telephone.installe;
import static commun.Telephone.prepare;
import static commun.Telephone.quitte;
import static commun.Telephone.retour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** MainActivity started by Robolectric, its su shell being stubs/su working under DEVICE_ROOT. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * prepare sets the stub's flags before setup, because the root check starts while the activity
	 * is being created.
	 */
	private MainActivity demarre(boolean refuse) throws Exception {
		prepare(refuse);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		attendRoot(a.buttonInstall);
		return a;
	}

	@Test
	public void rootAccordeActiveInstall() throws Exception {
		accordeEcranOuvert(MainActivity.class, R.id.buttonInstall);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rootRefuseDesactiveInstallEtLesModesEtPrevient() throws Exception {
		MainActivity a = demarre(true);
		// All six root-dependent buttons must be disabled when su refuses.
		for (Button b : new Button[] { a.buttonInstall, a.buttonSafeMode, a.buttonZygote,
				a.buttonRecovery, a.buttonDownload, a.buttonBootloader })
			assertFalse(b.isEnabled());
		// Quitter does not depend on root, so it must stay enabled even then.
		assertTrue(a.buttonQuitter.isEnabled());
		assertEquals("Abandon", dialogue(R.string.titreNoRoot, R.string.messageNoRoot)
				.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
	}

	@Test
	public void installPasseRx1De84A90() throws Exception {
		// installe checks that only the first RX1 value of 84 becomes 90 and that /system was
		// remounted.
		installe(demarre(false).buttonInstall, R.string.titreinstall, R.string.msginstall);
	}

	@Test
	public void chaqueModeNEnvoieSesCommandesQueSurOui() throws Exception {
		MainActivity a = demarre(false);
		// Each row holds a button, the string that is both its label and its dialog title, and the
		// exact commands that Oui must log.
		Object[][] modes = {
				{ a.buttonSafeMode, R.string.buttonSafeMode,
						"setprop persist.sys.safemode 1\nsetprop ctl.restart zygote\n" },
				{ a.buttonZygote, R.string.buttonZygote, "setprop ctl.restart zygote\n" },
				{ a.buttonRecovery, R.string.buttonRecovery, "reboot recovery\n" },
				{ a.buttonDownload, R.string.buttonDownload, "reboot download\n" },
				{ a.buttonBootloader, R.string.buttonBootloader, "reboot bootloader\n" } };
		// The actions log is not cleared between modes, so the expected text grows. After
		// Recovery, for example, it holds the safe-mode, zygote and recovery lines in that order.
		String actions = "";
		for (Object[] mode : modes) {
			Button b = (Button) mode[0];
			assertTrue(b.isEnabled());
			assertEquals(a.getString((Integer) mode[1]), b.getText().toString());
			b.performClick();
			// Non comes first. If Non sent anything, the log would hold extra lines and the attend
			// after Oui would fail.
			clique(dialogue((Integer) mode[1], R.string.msginstall), AlertDialog.BUTTON_NEGATIVE, "Non");
			b.performClick();
			clique(dialogue((Integer) mode[1], R.string.msginstall), AlertDialog.BUTTON_POSITIVE, "Oui");
			actions += mode[2];
			// attend compares the whole file, so commands sent twice or out of order also fail.
			attend("actions", actions);
		}
	}

	@Test
	public void appuiLongSurQuitterTermine() throws Exception {
		MainActivity a = demarre(false);
		assertEquals(a.getString(R.string.quitter), a.buttonQuitter.getText().toString());
		// performLongClick returns true only when a long-click listener consumed the press.
		assertTrue(a.buttonQuitter.performLongClick());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aProposMontreLaFaq() throws Exception {
		aPropos(demarre(false), R.id.menu_faq, R.string.titrefaq, R.string.msgfaq);
	}

	@Test
	public void retourTermine() throws Exception {
		retour(demarre(false));
	}

	@Test
	public void quitterFermeLeShellSu() throws Exception {
		prepare(false);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		attendRoot(c.get().buttonInstall);
		// quitte destroys the activity through this controller and expects this su process to exit
		// with code 0.
		quitte(c, c.get().exeroot.suProcess);
	}
}
