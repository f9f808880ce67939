/*
 * Registers the NULL provider with PayGil, then starts the device layer with LGTdevice on operator
 * code 45006. Payments are then driven through the payment driver, as the runtime does, and the
 * callback lines checked. The start-up runs once and its runtime log is kept for all tests. The
 * last test drives a bare Provider to show how sendResult chooses a callback by callbackStat.
 */
package kr.co.melnevel.paygil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.melnevel.AppHost;
import kr.co.melnevel.onion.Device;
import kr.co.melnevel.onion.drivers.payment;
import kr.co.melnevel.onion.target.LGTdevice;
import kr.co.melnevel.paygil.providers.NULLprovider;

/**
 * A caller that pays through the NULL provider and runs on an LG U+ device target; payments from
 * the runtime's side.
 */
@RunWith(RobolectricTestRunner.class)
public class PayGilTest {
	/**
	 * Static, so the start-up in start runs only when it is still null, and later tests read the
	 * log captured then.
	 */
	private static List<String> startEngine;

	@Before
	public void start() {
		if (startEngine == null) {
			Activity caller = AppHost.caller("45006");
			Setting pay = new Setting(false);
			pay.addSetting(new NULLprovider.Setting());
			// PayGil gets its provider before the device starts, from the same caller.
			PayGil.getInstance(caller, pay);
			kr.co.melnevel.onion.Setting device = new kr.co.melnevel.onion.Setting();
			device.addSetting(new LGTdevice.Setting("APPID"));
			Device.getInstance(caller, device).onCreate();
			AppHost.waitFor("NativeStart");
			startEngine = AppHost.engine();
		}
		// payment.init runs before every test, including those that reuse the earlier start-up.
		payment.init("APPID");
	}

	private AlertDialog askToBuy() {
		payment.check("ITEM", 1000);
		// Runs the queued main-thread work so that the dialog from check is showing before it is
		// read.
		AppHost.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("결제 하시겠습니까?", String.valueOf(shadowOf(dialog).getMessage()));
		return dialog;
	}

	@Test
	public void callerRegisteringLGTdeviceGetsIt() {
		assertTrue(Device.getInstance() instanceof LGTdevice);
		// Only onCreate ran, with no onResume, so the log is exactly these two lines.
		assertEquals(List.of("NativeRT0", "NativeStart"), startEngine);
	}

	@Test
	public void okInTheDialogIsPurchasable() {
		AlertDialog dialog = askToBuy();
		assertEquals(List.of("OnPurchasableCB 0"), AppHost.newLines(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
	}

	@Test
	public void cancelInTheDialogIsNotPurchasable() {
		AlertDialog dialog = askToBuy();
		assertEquals(List.of("OnPurchasableCB -1"), AppHost.newLines(() -> dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()));
	}

	@Test
	public void confirmCompletes() {
		assertEquals(List.of("OnCompleteCB 0"), AppHost.newLines(payment::confirm));
		// Confirm also shows a toast with its text.
		assertEquals("결제 확인", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelFailsTheCompletionThenCancels() {
		// Cancel first fails the pending completion with -1, then reports the cancel.
		assertEquals(List.of("OnCompleteCB -1", "OnCancelCB"), AppHost.newLines(payment::cancel));
	}

	@Test
	public void resultGoesToTheCallbackThatTheRequestWaitsFor() {
		final List<String> got = new ArrayList<String>();
		// Each method sets callbackStat before sendResult. The result goes to onPurchasable for
		// ONPURCHASABLE and to onComplete for ONCOMPLETE, while with NONE the 5 reaches no
		// callback.
		Provider provider = new Provider() {
			public void setListener(PayGil.IPayGilListener l) { listener = l; }
			public boolean checkPurchasable(String productId, int pricePoint) { callbackStat = CallbackStat.ONPURCHASABLE; sendResult(3); return true; }
			public boolean confirmPurchase() { callbackStat = CallbackStat.ONCOMPLETE; sendResult(4); return true; }
			public boolean cancelPurchase() { callbackStat = CallbackStat.NONE; sendResult(5); return true; }
		};
		provider.setListener(new PayGil.IPayGilListener() {
			public void onPurchasable(PayGil.Result r) { got.add("purchasable " + r.toInt()); }
			public void onComplete(PayGil.Result r) { got.add("complete " + r.toInt()); }
		});
		provider.checkPurchasable("ITEM", 1);
		provider.confirmPurchase();
		provider.cancelPurchase();
		// The default onActivityResult adds no callback line.
		provider.onActivityResult(0, 0, new Intent());
		assertEquals(List.of("purchasable 3", "complete 4"), got);
		// A Provider that sets none has a null bill socket.
		assertEquals(null, provider.getBillSocket());
	}
}
