package com.weltenia.oneplus.root.changemode;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** MainActivity started by Robolectric, its su shell being stubs/su working under DEVICE_ROOT. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
	public void rootRefuseDesactiveInstallEtPrevient() throws Exception {
		assertFalse(demarre(true).buttonInstall.isEnabled());
		assertEquals("Abandon", dialogue(R.string.titreNoRoot, R.string.messageNoRoot)
				.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
	}

	@Test
	public void installPasseRx1De84A90() throws Exception {
		String avant = "<ctl name=\"RX1 Digital Volume\" value=\"84\" />\n"
				+ "<ctl name=\"RX2 Digital Volume\" value=\"84\" />\n"
				+ "<ctl name=\"RX1 Digital Volume\" value=\"70\" />\n";
		MainActivity a = demarre(false);
		ecrit(MIXER, avant);
		a.buttonInstall.performClick();
		AlertDialog d = dialogue(R.string.titreinstall, R.string.msginstall);
		assertEquals("Non", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		clique(d, AlertDialog.BUTTON_POSITIVE, "Oui");
		attend(MIXER, avant.replaceFirst("value=\"84\"", "value=\"90\""));
		assertEquals("mount -o rw,remount /system\n", lit("actions"));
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
