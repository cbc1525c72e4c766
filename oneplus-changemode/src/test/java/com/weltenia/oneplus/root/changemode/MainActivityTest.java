package com.weltenia.oneplus.root.changemode;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity started by Robolectric, its su shell being stubs/su working under DEVICE_ROOT. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final File device = new File(System.getenv("DEVICE_ROOT"));

	@Before
	public void telephone() {
		device.mkdirs();
		new File(device, "denied").delete();
		new File(device, "actions").delete();
	}

	private MainActivity demarre() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private AlertDialog dialogue(int titre, int message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(d.getContext().getString(titre), shadowOf(d).getTitle().toString());
		assertEquals(d.getContext().getString(message), shadowOf(d).getMessage().toString());
		return d;
	}

	@Test
	public void rootAccordeActiveInstall() {
		MainActivity a = demarre();
		assertTrue(a.buttonInstall.isEnabled());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rootRefuseDesactiveInstallEtPrevient() throws Exception {
		new File(device, "denied").createNewFile();
		MainActivity a = demarre();
		assertFalse(a.buttonInstall.isEnabled());
		AlertDialog d = dialogue(R.string.titreNoRoot, R.string.messageNoRoot);
		assertEquals("Abandon", d.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
	}

	@Test
	public void installPasseRx1De84A90() throws Exception {
		File mixer = new File(device, "system/etc/mixer_paths.xml");
		mixer.getParentFile().mkdirs();
		String avant = "<ctl name=\"RX1 Digital Volume\" value=\"84\" />\n"
				+ "<ctl name=\"RX2 Digital Volume\" value=\"84\" />\n"
				+ "<ctl name=\"RX1 Digital Volume\" value=\"70\" />\n";
		Files.write(mixer.toPath(), avant.getBytes(UTF_8));
		MainActivity a = demarre();
		a.buttonInstall.performClick();
		AlertDialog d = dialogue(R.string.titreinstall, R.string.msginstall);
		assertEquals("Non", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String apres = avant;
		for (int i = 0; i < 100 && apres.equals(avant); i++) {
			Thread.sleep(100);
			apres = new String(Files.readAllBytes(mixer.toPath()), UTF_8);
		}
		assertEquals(avant.replaceFirst("value=\"84\"", "value=\"90\""), apres);
		assertEquals("mount -o rw,remount /system\n",
				new String(Files.readAllBytes(new File(device, "actions").toPath()), UTF_8));
	}

	@Test
	public void aProposMontreLaFaq() {
		MainActivity a = demarre();
		Menu menu = new RoboMenu(a);
		assertTrue(a.onCreateOptionsMenu(menu));
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_faq));
		assertEquals("À Propos", ShadowToast.getTextOfLatestToast());
		AlertDialog d = dialogue(R.string.titrefaq, R.string.msgfaq);
		assertEquals("Ok", d.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
	}

	@Test
	public void retourTermine() {
		MainActivity a = demarre();
		assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(a.isFinishing());
		assertEquals("Aurevoir !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quitterFermeLeShellSu() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		Process su = c.get().exeroot.suProcess;
		c.destroy();
		assertTrue(su.waitFor(10, TimeUnit.SECONDS));
		assertEquals(0, su.exitValue());
	}
}
