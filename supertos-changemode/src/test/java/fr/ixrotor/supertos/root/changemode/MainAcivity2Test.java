/*
 * Builds MainAcivity2 under Robolectric and exercises its three controls. textView2 toasts an on
 * or off state on each click. CheckBox1 opens the FAQ dialog only when it becomes checked.
 * toggleButton toasts whether the box is checked. Each test builds a fresh activity, so the
 * checkbox always starts unchecked.
 */
package fr.ixrotor.supertos.root.changemode;

import static commun.Telephone.dialogue;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainAcivity2Test {

	private MainAcivity2 demarre() {
		return Robolectric.buildActivity(MainAcivity2.class).setup().get();
	}

	@Test
	public void leSwitchAnnonceSonEtat() {
		// textView2 is clicked as a plain View, so the test holds whatever widget type the layout
		// gives it.
		View s = demarre().findViewById(R.id.textView2);
		s.performClick();
		assertEquals("Le switch est on", ShadowToast.getTextOfLatestToast());
		s.performClick();
		assertEquals("Le switch est off", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void laCaseMontreLaFaqQuandElleEstCochee() {
		MainAcivity2 a = demarre();
		a.findViewById(R.id.CheckBox1).performClick();
		Dialog faq = dialogue(R.string.titrefaq, R.string.msgfaq);
		// The FAQ is dismissed before the box is clicked again, so a second dialog could not be
		// the first one still showing.
		faq.dismiss();
		a.findViewById(R.id.CheckBox1).performClick();
		// getShownDialogs still counts the dismissed FAQ. A total of 1 therefore proves that
		// unchecking the box showed no dialog.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void leBoutonDitSiLaCaseEstCochee() {
		MainAcivity2 a = demarre();
		View bouton = a.findViewById(R.id.toggleButton);
		bouton.performClick();
		// Unchecked at start gives false; the single click on CheckBox1 checks it, so the next
		// toast says true.
		assertEquals("IPhone check : false", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.CheckBox1).performClick();
		bouton.performClick();
		assertEquals("IPhone check : true", ShadowToast.getTextOfLatestToast());
	}
}
