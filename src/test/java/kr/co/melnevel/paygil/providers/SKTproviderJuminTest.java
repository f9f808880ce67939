/*
 * Registers SKTprovider with PayGil and starts Main on operator code 45008. The first purchase
 * check then opens the identity dialog before the purchase dialog. Declining it fails the check
 * and stores nothing. Filling in both fields stores the number in a form that does not contain the
 * typed digits, and then the purchase dialog follows.
 */
package kr.co.melnevel.paygil.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.skt.tstore.iap.IapGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.melnevel.AppHost;
import kr.co.melnevel.onion.drivers.payment;
import kr.co.melnevel.paygil.PayGil;
import kr.co.melnevel.paygil.Setting;
import kr.co.melnevel.paygil.module.skt.TPurchase;

/**
 * T store on a KT phone: the Jumin number is asked for before the first purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class SKTproviderJuminTest {
	@Test
	public void juminDialogComesFirstThenThePurchase() throws Exception {
		// The price is registered as "1,000" and shown below as 1000원, with the period as given.
		IapGateway.registerProduct("APPID", "ITEM", "마법 검", "1,000", "0", "30일");
		Activity caller = AppHost.caller("45008");
		Setting pay = new Setting(false);
		pay.addSetting(new SKTprovider.Setting("APPID"));
		PayGil.getInstance(caller, pay);
		Thread.sleep(300);
		AppHost.start("45008");
		payment.init("APPID");

		payment.check("ITEM", 1000);
		// Declining the identity dialog ends the check with -1.
		SKTproviderTest.waitForDialog("본인 인증").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.waitFor("OnPurchasableCB -1");
		// A declined dialog leaves nothing stored.
		assertNull(TPurchase.getDataBackupInstance().GetEncodeJuminNumber());

		payment.check("ITEM", 1000);
		// The dialog shows again on the next check, since no number is held yet.
		AlertDialog jumin = SKTproviderTest.waitForDialog("본인 인증");
		ViewGroup fields = (ViewGroup) shadowOf(jumin).getView();
		((EditText) fields.getChildAt(0)).setText("900101");
		((EditText) fields.getChildAt(1)).setText("1234567");
		jumin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		String stored = TPurchase.getDataBackupInstance().GetEncodeJuminNumber();
		// The stored value does not hold the two fields joined as typed.
		assertFalse(stored.contains("9001011234567"));
		SKTproviderTest.waitForDialog("구매");
		assertEquals("마법 검\n가격: 1000원\n기간: 30일", AppHost.dialogText());
	}
}
