/*
 * Provider that performs no billing. checkPurchasable shows a confirmation dialog whose buttons
 * report onPurchasable with 0 or 1. confirmPurchase and cancelPurchase show a toast and report
 * onComplete with 0 or 1. init creates the single instance once and ignores the setting; later
 * calls keep the first activity.
 */
package kr.co.melnevel.paygil.providers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import kr.co.melnevel.paygil.PayGil;
import kr.co.melnevel.paygil.Provider;
import kr.co.melnevel.paygil.Setting.ProviderSetting;

public class NULLprovider extends Provider {
	public static class Setting implements ProviderSetting {
		public boolean isDeviceSupport(Activity activity) {
			// 특별히 다른 체크를 할게 없으므로 넘어간다.
			return true;
		}
	}
	
	private static NULLprovider mInstance = null;
	private Activity mActivity = null;
	/**
	 * Must be set through setListener before the dialog is answered or a completion method runs,
	 * since each of them calls it.
	 */
	private PayGil.IPayGilListener mListener = null;
	private AlertDialog.Builder mPurchaseDialog = null;
	
	NULLprovider( Activity activity ) {
		mActivity = activity;
		mPurchaseDialog = new AlertDialog.Builder(mActivity);
		mPurchaseDialog.setCancelable(false);
		mPurchaseDialog.setTitle("Null provider");
		mPurchaseDialog.setMessage("결제 하시겠습니까?");
		mPurchaseDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mListener.onPurchasable( new PayGil.Result( 0 ) );
			}
		});
		mPurchaseDialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mListener.onPurchasable( new PayGil.Result( 1 ) );
			}
		});
	}

	public static void init(Activity activity, ProviderSetting setting) {
		if( null == mInstance ) {
			mInstance = new NULLprovider( activity );
		}
	}

	public static Provider get() {
		return mInstance;
	}

	public void setListener( PayGil.IPayGilListener listener ) {
		mListener = listener;
	}
	/**
	 * Returns true at once; the answer arrives later through the dialog's buttons, and productId
	 * and pricePoint are not used.
	 */
	public boolean checkPurchasable( String productId, int pricePoint ) {
		mPurchaseDialog.show();
		return true;
	}
	public boolean confirmPurchase() {
		// 결제 성공을 알림
		Toast toast = Toast.makeText(mActivity, "결제 확인", Toast.LENGTH_SHORT);
		toast.show();
		mListener.onComplete( new PayGil.Result( 0 ) );
		return true;
	}
	public boolean cancelPurchase() {
		// 결제 취소를 알림
		Toast toast = Toast.makeText(mActivity, "결제 취소", Toast.LENGTH_SHORT);
		toast.show();
		mListener.onComplete( new PayGil.Result( 1 ) );
		return true;
	}
}
