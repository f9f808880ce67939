/*
 * Adapts KTInApp to the Provider interface. Each purchase step records the pending callbackStat
 * and then calls KTInApp, and tListener turns the KT callbacks into sendResult codes. Error codes
 * I001 and I002 give 1, and any other error shows a dialog and gives -1. Generic API, file URL and
 * old API results give -2, while purchasable or purchase success give 0. init finalizes any
 * earlier instance before replacing it.
 */
package kr.co.melnevel.paygil.providers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kt.olleh.inapp.net.Response;

import kr.co.melnevel.paygil.PayGil;
import kr.co.melnevel.paygil.Provider;
import kr.co.melnevel.paygil.Setting.ProviderSetting;
import kr.co.melnevel.paygil.module.kt.KTInApp;
import kr.co.melnevel.paygil.module.kt.OnInAppListener;

public class KTprovider extends Provider {
	public static class Setting implements ProviderSetting {
		
		public String AppID = null;
		
		public Setting(String AppID) {
			this.AppID = AppID;
		}
		
		public boolean isDeviceSupport(Activity activity) {
			// 특별히 다른 체크를 할게 없으므로 넘어간다.
			return true;
		}
	}
	
	private static KTprovider mInstance = null;
	private KTInApp mPurchase = null;
	
	OnInAppListener tListener = new OnInAppListener() {
		public void OnError(String errorCode, String mesg) {
			// Codes are compared case-insensitively, so "i001" also yields 1; no dialog is shown
			// for these two codes.
			if ( "I001".equalsIgnoreCase( errorCode ) ){
				sendResult( 1 );
			}
			else if("I002".equalsIgnoreCase( errorCode ) )
			{
				sendResult( 1 );
			}
			else {
				// Example: error "b009" matches the daily-limit branch, shows that dialog, then
				// reaches sendResult(-1) like every other unmatched code.
				if ("B007".equalsIgnoreCase( errorCode ))
					errorMessageBox("구매한도를 초과하여 더 이상 구매하실 수 없습니다.");
				else if ("B009".equalsIgnoreCase( errorCode ))
					errorMessageBox("일별 구매한도를 초과하여 더 이상 구매하실 수 없습니다.");
				else if ("B010".equalsIgnoreCase( errorCode ))
					errorMessageBox("월별 구매한도를 초과하여 더 이상 구매하실 수 없습니다.");
				else
					errorMessageBox("Unknown: " + errorCode + "(" + mesg + ")");
				sendResult( -1 );
			}
		}

		public void OnResultAPI(String resultCode, Response result)
		{
			sendResult(-2);
		}

		public void OnResultFileURL(String url, String data)
		{
			sendResult(-2);
		}

		public void OnResultOLDAPI(String apiName, String data)
		{
			sendResult(-2);
		}
		
		public void OnResultCheckPurchasable() {
			sendResult( 0 );
		}
		
		public void OnResultPurchase(String successCode) {
			sendResult( 0 );
		}
	};
	
	private Activity mActivity = null;
	private String mApplicationID = null;
	
	private KTprovider() { }
	
	private KTprovider( Activity activity, ProviderSetting setting ) {
		// When KTInApp.getInstance returns null, the app id and callbackStat stay unset and every
		// purchase method returns false. mActivity is kept either way for the error dialogs.
		mPurchase = KTInApp.getInstance( activity, tListener );
		if( null != mPurchase ) {
			Setting tSetting = (Setting)setting;
			mApplicationID = tSetting.AppID;
			callbackStat = CallbackStat.NONE;
		}
		mActivity = activity;
	}
	
	private void errorMessageBox(String mesg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
		alert.setTitle("Payment error");
		alert.setMessage(mesg);
		alert.setCancelable(false);
		// The dialog cannot be cancelled by the back key. show does not block, so OnError calls
		// sendResult(-1) before the user presses the button.
		alert.setPositiveButton("확인",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) { } 
		});
		alert.show();
	}

	public static void init(Activity activity, ProviderSetting setting) {
		if( null != mInstance ) {
			// The old instance releases its KTInApp before a new one is built, so a repeated init
			// switches to the new activity and setting.
			mInstance.finalize();
			mInstance = null;
		}
		mInstance = new KTprovider( activity, setting );
	}
	public static Provider get() {
		return mInstance;
	}

	public void setListener( PayGil.IPayGilListener listener ) {
		this.listener = listener;
	}
	public boolean checkPurchasable( String productId, int pricePoint ) {
		if( null == mPurchase ) return false;
		else {
			callbackStat = Provider.CallbackStat.ONPURCHASABLE;
			return mPurchase.checkPurchasable(mApplicationID, productId);
		}
	}
	public boolean confirmPurchase() {
		if( null == mPurchase ) return false;
		else {
			callbackStat = Provider.CallbackStat.ONCOMPLETE;
			return mPurchase.confirmPurchase();
		}
	}
	public boolean cancelPurchase() {
		if( null == mPurchase ) return false;
		else {
			callbackStat = Provider.CallbackStat.ONCOMPLETE;
			return mPurchase.cancelPurchase();
		}
	}
	public void finalize() {
		if( null != mPurchase ) mPurchase.finalize();
	}
}
