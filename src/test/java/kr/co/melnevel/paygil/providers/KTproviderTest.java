/*
 * Starts Main on operator code 45008, so its own settings pick KTdevice and KTprovider. Before
 * each test it registers ITEM with BillingService, binds the olleh market's in-app service to a
 * RemoteInapService, and inits payment. Tests then drive check/confirm/cancel and read the runtime
 * log and the latest dialog. Error-code handling is reached directly through the provider's
 * tListener.
 */
package kr.co.melnevel.paygil.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;

import com.kt.olleh.inapp.net.BillingService;
import com.kt.olleh.market.RemoteInapService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.melnevel.AppHost;
import kr.co.melnevel.onion.Device;
import kr.co.melnevel.onion.drivers.payment;
import kr.co.melnevel.onion.target.KTdevice;
import kr.co.melnevel.paygil.module.kt.IRemoteInapService;
import kr.co.melnevel.paygil.module.kt.Purchase;
import kr.co.melnevel.wf2.Main;

/**
 * A KT phone: Main's own settings, so KTdevice and KTprovider; payments from the runtime's side.
 */
@RunWith(RobolectricTestRunner.class)
public class KTproviderTest {
	/**
	 * Main from AppHost.start; also passed to RemoteInapService and used for onActivityResult.
	 */
	private Main main;

	@Before
	public void start() {
		main = AppHost.start("45008");
		// Only ITEM is known under this app id, so check succeeds on ITEM and fails on any other
		// product id.
		BillingService.register("YOUR_KT_APP_ID", "ITEM");
		// bindService on this intent (the IRemoteInapService action in the olleh market package)
		// gets the RemoteInapService built on main.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(IRemoteInapService.class.getName()).setPackage(Purchase.OLLEH_MARKET),
				new ComponentName(Purchase.OLLEH_MARKET, "RemoteInapService"), new RemoteInapService(main));
		payment.init("YOUR_KT_APP_ID");
	}

	private String lastDialog() {
		// Text of the most recent alert dialog, or "null" when it has no message.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void ktPhoneGetsKTdeviceItsDialogAndThePlayer() {
		assertTrue(Device.getInstance() instanceof KTdevice);
		assertTrue(AppHost.startEngine.contains("NativeStart"));
		// The licence stand-in refuses: the olleh market is not installed.
		assertEquals("올레마켓이 설치되지 않았습니다.", AppHost.startDialog);
	}

	@Test
	public void registeredItemIsPurchasable() {
		payment.check("ITEM", 1000);
		AppHost.waitFor("OnPurchasableCB 0");
	}

	@Test
	public void unknownItemShowsTheCodeAndFails() {
		// A null Intent goes through Main's onActivityResult before the check, and the check
		// afterwards must still answer.
		main.onActivityResult(1, 0, null);
		payment.check("NOPE", 1000);
		AppHost.waitFor("OnPurchasableCB -1");
		// An unmapped code is shown as "Unknown: " followed by the code.
		assertTrue(lastDialog().startsWith("Unknown: " + BillingService.UNKNOWN_ITEM));
	}

	@Test
	public void errorCodesShowTheirLimitOrReportCancel() {
		payment.check("ITEM", 1000);
		AppHost.waitFor("OnPurchasableCB 0");
		// KTprovider.get() is cast to reach its tListener, which feeds error codes straight in.
		KTprovider provider = (KTprovider) KTprovider.get();
		String[][] cases = {
				{ "B007", "구매한도를 초과하여 더 이상 구매하실 수 없습니다." },
				{ "B009", "일별 구매한도를 초과하여 더 이상 구매하실 수 없습니다." },
				{ "B010", "월별 구매한도를 초과하여 더 이상 구매하실 수 없습니다." } };
		for (String[] c : cases) {
			// Each limit code, with an empty message, puts its own limit text in a new dialog.
			provider.tListener.OnError(c[0], "");
			assertEquals(c[1], lastDialog());
		}
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		int lines = AppHost.engine().size();
		provider.tListener.OnError("I002", "");
		// I002 shows no new dialog; the latest one is still the B010 one.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		// Instead, the next runtime line after the error is OnPurchasableCB -1.
		assertEquals(List.of("OnPurchasableCB -1"), AppHost.engine().subList(lines, lines + 1));
	}

	@Test
	public void chargeFailsUnpaidThenSucceedsOncePaid() {
		payment.check("ITEM", 1000);
		AppHost.waitFor("OnPurchasableCB 0");
		payment.confirm();
		// Without payment the charge fails with -1, and the dialog shows UNPAID behind "Unknown:
		// ".
		AppHost.waitFor("OnCompleteCB -1");
		assertTrue(lastDialog().startsWith("Unknown: " + BillingService.UNPAID));

		// The paid flag is global to BillingService, so it is set back to false at the end for the
		// other tests.
		BillingService.setPaid(true);
		payment.confirm();
		AppHost.waitFor("OnCompleteCB 0");
		// A charge is recorded as number, then app id and product id.
		assertEquals(List.of("+821012345678:YOUR_KT_APP_ID/ITEM"), BillingService.getCharges());
		BillingService.setPaid(false);
	}

	@Test
	public void cancelReportsFailureThenCancel() {
		payment.check("ITEM", 1000);
		AppHost.waitFor("OnPurchasableCB 0");
		payment.cancel();
		AppHost.waitFor("OnCancelCB");
		List<String> engine = AppHost.engine();
		// Cancel puts OnCompleteCB -1 right before OnCancelCB, so it is the second-last line.
		assertEquals("OnCompleteCB -1", engine.get(engine.size() - 2));
	}
}
