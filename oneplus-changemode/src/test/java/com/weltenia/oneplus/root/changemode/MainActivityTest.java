/*
 * Drives MainActivity under Robolectric against the su stub set up by commun.Telephone. Each test
 * first chooses whether root is granted or refused, then builds the activity and waits for the
 * root check to settle. The tests then check which buttons and dialogs follow, and what Install
 * writes to the mixer file. They also cover the FAQ menu, the back key, and that destroying the
 * activity ends its su process.
 */
package com.weltenia.oneplus.root.changemode;

import static commun.Telephone.aPropos;
import static commun.Telephone.accordeEcranOuvert;
import static commun.Telephone.attendRoot;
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
	 * prepare must run before the activity is built, because the root check starts during setup
	 * and reads the stub's flag files.
	 */
	private MainActivity demarre(boolean refuse) throws Exception {
		prepare(refuse);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Returns once the button is enabled or the no-root dialog is up, so tests on refusal see
		// the dialog rather than a pending check.
		attendRoot(a.buttonInstall);
		return a;
	}

	@Test
	public void rootAccordeActiveInstall() throws Exception {
		accordeEcranOuvert(MainActivity.class, R.id.buttonInstall);
		// With root granted, no dialog at all must have been shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rootRefuseDesactiveInstallEtPrevient() throws Exception {
		assertFalse(demarre(true).buttonInstall.isEnabled());
		assertEquals("Abandon", dialogue(R.string.titreNoRoot, R.string.messageNoRoot)
				.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
	}

	@Test
	public void installPasseRx1De84A90() throws Exception {
		// Fills the mixer file, clicks Install and confirms; installe checks that only the first
		// RX1 value of 84 becomes 90 and that /system was remounted.
		installe(demarre(false).buttonInstall, R.string.titreinstall, R.string.msginstall);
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
		// The controller is kept so that quitte can destroy the activity and then wait on the same
		// su process it started.
		quitte(c, c.get().exeroot.suProcess);
	}
}
