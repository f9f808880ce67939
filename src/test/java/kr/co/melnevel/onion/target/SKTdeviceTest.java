/*
 * Starts Main on operator code 45005 before each test and drives it the way Android would. Each
 * test sends key, touch, pause/resume or browser calls and checks the lines the runtime logs.
 * AppHost.newLines returns only the lines a single action adds, so each assertion covers that one
 * action.
 */
package kr.co.melnevel.onion.target;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.melnevel.AppHost;
import kr.co.melnevel.onion.Device;
import kr.co.melnevel.onion.Utils;
import kr.co.melnevel.wf2.Main;

/**
 * An SK Telecom phone: Main picks SKTdevice, and keys, touches and the lifecycle reach the runtime.
 */
@RunWith(RobolectricTestRunner.class)
public class SKTdeviceTest {
	/**
	 * A fresh Main from AppHost.start for each test; every test sends its events to this one.
	 */
	private Main main;

	@Before
	public void start() {
		main = AppHost.start("45005");
	}

	@Test
	public void sktSimPicksSKTdeviceAndStartsThePlayer() {
		assertTrue(Device.getInstance() instanceof SKTdevice);
		// No dialog came up at start, unlike on vendors whose licence check refuses.
		assertNull(AppHost.startDialog);
		// NativeStart comes from the Player's own thread and NativeResume from onResume: their order is open.
		assertEquals("NativeRT0", AppHost.startEngine.get(0));
		assertTrue(AppHost.startEngine.containsAll(List.of("NativeStart", "NativeResume")));
	}

	@Test
	public void keysReachTheRuntimeMappedOrGoElsewhere() {
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
		// A one-element array, because a lambda cannot assign a local variable but can write into
		// an array.
		boolean[] consumed = new boolean[1];
		// DPAD_UP reaches the runtime as key code 10, and onKeyDown returns false, so the key is
		// not reported as consumed.
		assertEquals(List.of("NativeKeyDown 10"), AppHost.newLines(() -> consumed[0] = main.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, up)));
		assertFalse(consumed[0]);
		// The key code passed is the raw 60, not the event's code, and it arrives as 23: the
		// mapping goes by that argument.
		assertEquals(List.of("NativeKeyUp 23"), AppHost.newLines(() -> main.onKeyUp(60, up)));

		// Volume keys add no runtime line in either direction.
		assertEquals(List.of(), AppHost.newLines(() -> main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up)));
		assertEquals(List.of(), AppHost.newLines(() -> main.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, up)));

		// Back opens the exit dialog instead of sending a key line; only its OK button sends
		// NativeStop.
		AppHost.newLines(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, up));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("종료하시겠습니까?", String.valueOf(shadowOf(exit).getTitle()));
		assertEquals(List.of("NativeStop"), AppHost.newLines(() -> exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
	}

	@Test
	public void twoFingerTouchReachesTheRuntimePerPointer() {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[0].id = 3;
		ids[1].id = 7;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 10.7f;
		at[0].y = 20;
		at[1].x = 30;
		at[1].y = 40;
		// Pointer-down for pointer index 1: ACTION_POINTER_DOWN (5) ORed with 1 shifted by
		// ACTION_POINTER_INDEX_SHIFT (8) gives 261.
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		MotionEvent event = MotionEvent.obtain(0, 0, secondDown, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
		// One line per pointer, in index order, with the pointer's id first. The x value 10.7
		// arrives as 10, so coordinates are cut to integers.
		assertEquals(List.of("NativeTouchEvent 3 1 10 20", "NativeTouchEvent 7 0 30 40"), AppHost.newLines(() -> main.onTouchEvent(event)));
	}

	@Test
	public void pauseAndResumeReachTheRuntime() {
		assertEquals(List.of("NativePause"), AppHost.newLines(() -> main.onPause()));
		assertEquals(List.of("NativeResume"), AppHost.newLines(() -> main.onResume()));
	}

	@Test
	public void browserOpensTStoreOnTheProductOrViewsTheUrl() {
		// The product id holds a space ("0000 123"), which is gone from the T store payload below.
		Utils.runBrowser("http://www.tstore.co.kr/userpoc/game/view?pid=0000 123");
		Intent tstore = AppHost.nextStartedActivity();
		assertEquals("COLLAB_ACTION", tstore.getAction());
		assertEquals("com.skt.skaf.A000Z00040.A000Z00040", tstore.getComponent().getClassName());
		// The payload travels as bytes in the extra, in the form PRODUCT_VIEW/id/0.
		assertArrayEquals("PRODUCT_VIEW/0000123/0".getBytes(), tstore.getByteArrayExtra("com.skt.skaf.COL.URI"));

		// A URL that is not a T store product page falls back to a plain ACTION_VIEW intent on the
		// same Uri.
		Utils.runBrowser("http://example.com/game");
		Intent view = AppHost.nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://example.com/game"), view.getData());
	}
}
