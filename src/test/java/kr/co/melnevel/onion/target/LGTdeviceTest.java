/*
 * Starts the device layer for a release build on operator code 45006, with a setting that
 * registers LGTdevice. It checks that the licence refusal appears as a dialog that cannot be
 * dismissed. It also checks that the runtime still receives NativeRT0 first.
 */
package kr.co.melnevel.onion.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.melnevel.AppHost;
import kr.co.melnevel.onion.Device;
import kr.co.melnevel.onion.Setting;

/**
 * A release build on an LG U+ phone asks LG U+'s licence client, which refuses here.
 */
@RunWith(RobolectricTestRunner.class)
public class LGTdeviceTest {
	@Test
	public void releaseBuildShowsTheLicenceRefusalAndStillStartsThePlayer() {
		Activity caller = AppHost.caller("45006");
		// RELEASE mode with the false flag is the case under test, since the licence client is
		// only asked on a release build.
		Setting release = new Setting(Setting.BUILD_MODE.RELEASE, false);
		release.addSetting(new LGTdevice.Setting("APPID"));
		// Both the caller and the setting go to getInstance before onCreate, so the instance
		// picked here is the one that Device.getInstance() returns below.
		Device.getInstance(caller, release).onCreate();
		// Blocks until the runtime log holds NativeStart, so the dialog and the log are read after
		// start-up has run.
		AppHost.waitFor("NativeStart");

		assertTrue(Device.getInstance() instanceof LGTdevice);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("LG U+ 마켓이 설치되지 않았습니다.", String.valueOf(shadowOf(dialog).getMessage()));
		// A non-cancelable dialog cannot be closed with back, yet the runtime log still begins
		// with NativeRT0.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("NativeRT0", AppHost.engine().get(0));
	}
}
