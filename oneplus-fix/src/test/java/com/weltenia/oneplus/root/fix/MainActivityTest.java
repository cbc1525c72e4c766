/*
 * Tests MainActivity against the su stub rooted at DEVICE_ROOT, through the helpers of
 * commun.Telephone. Each test prepares the stub, builds the activity and waits for the root check.
 * It then checks the enabled buttons, the dialogs, the red action bar and the toasts. It also
 * reads the files the su shell changes: the mixer XML for install and uninstall, and the actions
 * log for remount and reboot. Other tests check the FAQ menu, the back key and that the su process
 * ends on destroy.
 */
package com.weltenia.oneplus.root.fix;

import static commun.Telephone.MIXER;
import static commun.Telephone.aPropos;
import static commun.Telephone.accordeEcranOuvert;
import static commun.Telephone.attend;
import static commun.Telephone.attendRoot;
import static commun.Telephone.clique;
import static commun.Telephone.dialogue;
import static commun.Telephone.ecrit;
import static commun.Telephone.lit;
import static commun.Telephone.prepare;
import static commun.Telephone.quitte;
import static commun.Telephone.retour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity started by Robolectric, its su shell being stubs/su working under DEVICE_ROOT. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The RX1 line the install step looks for; RX1_90 below is what it should become.
	 */
	private static final String RX1_84 = "<ctl name=\"RX1 Digital Volume\" value=\"84\" />\n";
	private static final String RX1_90 = "<ctl name=\"RX1 Digital Volume\" value=\"90\" />\n";
	/**
	 * RX2 lines with both values stay in every file, so the tests prove that install and uninstall
	 * touch only RX1.
	 */
	private static final String AUTRES = "<ctl name=\"RX2 Digital Volume\" value=\"84\" />\n"
			+ "<ctl name=\"RX2 Digital Volume\" value=\"90\" />\n";

	private MainActivity demarre(boolean refuse) throws Exception {
		prepare(refuse);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		attendRoot(a.buttonInstall);
		return a;
	}

	/** Confirms the dialog that the button opens, and returns the text of the toast shown then. */
	private String confirme(View bouton, int titre) {
		// The click opens the confirmation dialog; dialogue fails if its title or msginstall
		// message differs.
		bouton.performClick();
		AlertDialog d = dialogue(titre, R.string.msginstall);
		assertEquals("Non", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		clique(d, AlertDialog.BUTTON_POSITIVE, "Oui");
		// This toast carries a custom view, so its text is read from the TextView with id text
		// inside that view.
		View toast = ShadowToast.getLatestToast().getView();
		return ((TextView) toast.findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void rootAccordeActiveLesBoutonsSousUneBarreRouge() throws Exception {
		MainActivity a = accordeEcranOuvert(MainActivity.class, R.id.buttonInstall);
		assertTrue(a.buttonUni.isEnabled());
		assertTrue(a.buttonReboot.isEnabled());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The action bar container is found by the framework's own id name in the android package,
		// not by an R.id of the app.
		View barre = a.findViewById(a.getResources().getIdentifier("action_bar_container", "id", "android"));
		// The background is read through reflection from the private mBackground field. The cast
		// fails if that background is not a ColorDrawable.
		ColorDrawable fond = ReflectionHelpers.getField(barre, "mBackground");
		assertEquals(Color.RED, fond.getColor());
	}

	@Test
	public void rootRefuseDesactiveLesBoutonsEtPrevient() throws Exception {
		MainActivity a = demarre(true);
		assertFalse(a.buttonInstall.isEnabled());
		assertFalse(a.buttonUni.isEnabled());
		assertFalse(a.buttonReboot.isEnabled());
		assertEquals("Abandon", dialogue(R.string.titreNoRoot, R.string.messageNoRoot)
				.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
	}

	@Test
	public void installPasseRx1De84A90() throws Exception {
		MainActivity a = demarre(false);
		// The mixer file is written after root is granted but before the click, so install reads
		// this content.
		ecrit(MIXER, RX1_84 + AUTRES);
		assertEquals("Installed : Yes", confirme(a.buttonInstall, R.string.titreinstall));
		// attend polls for up to ten seconds, because the su shell edits the file on its own after
		// Oui.
		attend(MIXER, RX1_90 + AUTRES);
		// The actions log holds only the remount line, so install must not send a reboot or any
		// other logged command.
		assertEquals("mount -o rw,remount /system\n", lit("actions"));
	}

	@Test
	public void desinstallRemetRx1A84() throws Exception {
		MainActivity a = demarre(false);
		ecrit(MIXER, RX1_90 + AUTRES);
		// The uninstall dialog is titled with the buttonUni string but reuses the install message.
		assertEquals("Uninstall : Yes", confirme(a.buttonUni, R.string.buttonUni));
		attend(MIXER, RX1_84 + AUTRES);
	}

	@Test
	public void redemarreLeTelephone() throws Exception {
		MainActivity a = demarre(false);
		assertEquals("Reboot", confirme(a.buttonReboot, R.string.buttonReboot));
		// With actions cleared by prepare, reboot must be the only command logged.
		attend("actions", "reboot\n");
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
		quitte(c, c.get().exeroot.suProcess);
	}
}
