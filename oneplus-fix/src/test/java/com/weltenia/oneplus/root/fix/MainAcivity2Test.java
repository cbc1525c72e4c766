/*
 * Builds MainAcivity2 under Robolectric and clicks its toggleButton, which is a Switch here,
 * twice, expecting an on toast and then an off toast.
 */
package com.weltenia.oneplus.root.fix;

import static org.junit.Assert.assertEquals;

import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainAcivity2Test {

	@Test
	public void leSwitchAnnonceSonEtat() {
		MainAcivity2 a = Robolectric.buildActivity(MainAcivity2.class).setup().get();
		// The cast to Switch fails if the layout gives another view type for this id.
		Switch s = (Switch) a.findViewById(R.id.toggleButton);
		s.performClick();
		assertEquals("Le switch est on", ShadowToast.getTextOfLatestToast());
		s.performClick();
		assertEquals("Le switch est off", ShadowToast.getTextOfLatestToast());
	}
}
