package kr.co.melnevel.wf2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import kr.co.melnevel.AppHost;
import kr.co.melnevel.onion.Device;
import kr.co.melnevel.onion.drivers.screen;
import kr.co.melnevel.onion.target.DELEGATEdevice;

/**
 * The start: Main comes up as a phone starts it (SIM operator from -Dsim, none by default), and
 * what the runtime received and which target and dialog came up are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainStartTest {
	@Test
	public void mainStartsTheRuntime() {
		Main main = AppHost.start(System.getProperty("sim", ""));

		System.out.println("SIM operator : \"" + System.getProperty("sim", "") + "\"");
		System.out.println("vendor target: " + Device.getInstance().getClass().getSimpleName());
		System.out.println("dialog       : " + AppHost.startDialog);
		System.out.println("runtime got  : " + AppHost.startEngine);

		if (System.getProperty("sim") == null) {
			// A SIM of no listed vendor: the blocking dialog, and DELEGATEdevice runs the Player.
			assertEquals("허가되지 않은 단말입니다.", AppHost.startDialog);
			assertTrue(Device.getInstance() instanceof DELEGATEdevice);
		}
		assertEquals("NativeRT0", AppHost.startEngine.get(0));
		assertTrue(AppHost.startEngine.contains("NativeStart"));
		FrameLayout content = (FrameLayout) main.findViewById(android.R.id.content);
		ImageView view = (ImageView) ((FrameLayout) content.getChildAt(0)).getChildAt(0);
		assertSame(screen.getBitmap(), ((BitmapDrawable) view.getDrawable()).getBitmap());
		assertTrue(screen.getBitmap().getPixel(screen.getWidth() / 2, screen.getHeight() / 2) != 0);
	}
}
