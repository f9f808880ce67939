/*
 * Registers SKTprovider with PayGil for an operator-45005 caller and starts Main once, before all
 * tests. Checks show a progress dialog, then a "구매" dialog with the registered product. Tests
 * drive it, change the phone's service state, and feed error codes to the provider's listener to
 * check the dialog texts. waitForDialog and purchaseDialog are also used by the identity test.
 */
package kr.co.melnevel.paygil.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.skt.tstore.iap.IapGateway;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import kr.co.melnevel.AppHost;
import kr.co.melnevel.onion.drivers.payment;
import kr.co.melnevel.paygil.PayGil;
import kr.co.melnevel.paygil.Setting;
import kr.co.melnevel.paygil.module.skt.TPurchaseSetting;

/**
 * A caller that pays through T store on an SK Telecom phone; payments from the runtime's side.
 */
@RunWith(RobolectricTestRunner.class)
public class SKTproviderTest {
	/**
	 * Static, so later tests reach the same caller's TelephonyManager.
	 */
	private static Activity caller;

	@Before
	public void start() throws Exception {
		// AppHost.main stays set, so product registration, PayGil and Main run only for the first
		// test.
		if (AppHost.main == null) {
			IapGateway.registerProduct("APPID", "ITEM", "마법 검", "1,000", "0", "30일");
			caller = AppHost.caller("45005");
			Setting pay = new Setting(false);
			pay.addSetting(new SKTprovider.Setting("APPID"));
			PayGil.getInstance(caller, pay);
			Thread.sleep(300);
			AppHost.start("45005");
		}
		payment.init("APPID");
	}

	/**
	 * Polls until the latest alert dialog is showing with this title, and fails with the given
	 * message otherwise.
	 */
	static AlertDialog waitForDialog(String title) {
		AppHost.waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
		}, "no \"" + title + "\" dialog");
		// Reads the latest dialog again, which the wait has just shown to have this title.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** payment.check: progress, then the purchase dialog with the product's name and price. */
	static AlertDialog purchaseDialog(String product) {
		// The count before the check, so the progress dialog is the first one shown after it.
		int shown = ShadowDialog.getShownDialogs().size();
		payment.check(product, 1000);
		AlertDialog dialog = waitForDialog("구매");
		Dialog progress = ShadowDialog.getShownDialogs().get(shown);
		// Cast to ProgressDialog to read its message, which the shadow gives only for that type.
		assertEquals("처리중입니다.", String.valueOf(shadowOf((ProgressDialog) progress).getMessage()));
		assertEquals("마법 검\n가격: 1000원\n기간: 30일", AppHost.dialogText());
		return dialog;
	}

	private static void buy() {
		purchaseDialog("ITEM").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK on the purchase dialog makes the check succeed.
		AppHost.waitFor("OnPurchasableCB 0");
	}

	@Test
	public void buyInThePurchaseDialogIsPurchasable() {
		buy();
		// The gateway saw the request go to this host and port.
		assertEquals("iap.tstore.co.kr:443", IapGateway.getLastHost());
	}

	@Test
	public void purchasesFollowEveryChangeOfTheServiceState() {
		TelephonyManager tm = caller.getSystemService(TelephonyManager.class);
		ServiceState state = new ServiceState();
		state.setState(ServiceState.STATE_OUT_OF_SERVICE);
		shadowOf(tm).setServiceState(state);
		payment.check("ITEM", 1000);
		// Out of service, a check shows the USIM notice instead of the purchase dialog.
		waitForDialog("알림");
		assertEquals("USIM 상태를 확인 해주시기 바랍니다.", AppHost.dialogText());
		state = new ServiceState();
		state.setState(ServiceState.STATE_IN_SERVICE);
		shadowOf(tm).setServiceState(state);
		// Back in service, the same caller can buy again, so the state is read on each purchase.
		buy();
	}

	@Test
	public void cancelInThePurchaseDialogIsNotPurchasable() {
		purchaseDialog("ITEM").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.waitFor("OnPurchasableCB -1");
	}

	@Test
	public void confirmFailsUnpaidAndCompletesOncePaid() {
		buy();
		payment.confirm();
		// Unpaid, confirm fails with -1 and then shows the refusal notice.
		AppHost.waitFor("OnCompleteCB -1");
		waitForDialog("알림");
		assertEquals("결제가 승인되지 않았습니다.", AppHost.dialogText());

		// The paid flag is global to IapGateway and is reset at the end for the other tests.
		IapGateway.setPaid(true);
		buy();
		payment.confirm();
		AlertDialog result = waitForDialog("알림");
		assertEquals("마법 검 구매가 완료되었습니다.\n", AppHost.dialogText());
		result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OnCompleteCB 0 is awaited after the OK on the result notice.
		AppHost.waitFor("OnCompleteCB 0");
		IapGateway.setPaid(false);
	}

	@Test
	public void unknownProductDoesNotExist() {
		payment.check("NOPE", 1000);
		AppHost.waitFor("OnPurchasableCB -1");
		assertEquals("상품이 존재하지 않습니다.", AppHost.dialogText());
	}

	@Test
	public void cancelFailsTheCompletionThenCancels() {
		// Cancel first fails the completion with -1, then reports the cancel.
		assertEquals(List.of("OnCompleteCB -1", "OnCancelCB"), AppHost.newLines(payment::cancel));
	}

	@Test
	public void errorsShowTheirTextByWhatAndWhy() {
		// tListener is private, so it is read through reflection.
		TPurchaseSetting.OnClientListener listener = ReflectionHelpers.getField(SKTprovider.get(), "tListener");
		// Each row holds a what code, a why code and the expected text. 2007 and 2009 keep their
		// text with a why of 0.
		Object[][] cases = {
				{ 2000, 1, "세션 인증에 실패하였습니다." },
				{ 2002, 6, "월간 이용 한도금액인 20만원이 초과되었습니다. 다음달에 이용해 주세요." },
				{ 2001, 4, "사용 기간이 만료되었습니다. 계속 이용을 원하시는 경우 재구매가 필요합니다." },
				{ 2003, 14, "상품 구매를 위한 한도 체크가 선행되지 않았습니다." },
				{ 2004, 11, "시스템 점검 중입니다. 잠시 후 이용해 주세요." },
				{ 2006, 9, "상품의 잔여개수가 0개 입니다." },
				{ 2007, 0, "아이템 인증 실패." },
				{ 2009, 0, "네트워크 에러." },
				{ 2005, 3, "Unknown: 2005(3)" } };
		for (Object[] c : cases) {
			listener.onError((Integer) c[0], (Integer) c[1]);
			// An unmapped pair, such as 2005 with 3, shows "Unknown: what(why)".
			assertEquals(c[2], AppHost.dialogText());
		}
	}
}
