/*
 * Binding is asynchronous, so the purchasable check runs in onServiceConnected rather than in
 * onCreate. The phone number fetched there goes into the static InAppSettings.UserInfo, and
 * confirmPurchase later pays with that number, so confirmPurchase belongs after a successful
 * check. mLibMode, fixed in onCreate, selects both the authentication code and the pay type sent
 * on each billing call. onDestroy releases the binding that onCreate made.
 */
package kr.co.melnevel.paygil.module.kt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.kt.olleh.inapp.net.BillingService;
import com.kt.olleh.inapp.net.Response;

/**
 * 인앱 결제 핵심 Class @br>
 * onCreate binds the olleh market's remote service for the user's phone number, then asks the
 * billing service whether the item can be bought. Every answer goes to the listener.
 */
public class Purchase {

	/** The olleh market, whose remote in-app service gives the user's phone number. */
	public static final String OLLEH_MARKET = "com.kt.olleh.market";

	private Context mContext = null;
	private String mApplicationID = null;
	private String mDigitalID = null;
	private OnInAppListener mListener = null;
	private int mLibMode = ILibMode.mode_SP;

	private IRemoteInapService mRemoteService = null;

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			mRemoteService = IRemoteInapService.Stub.asInterface(service);
			try {
				// This is a shared static field: it outlives this object and is read again by
				// confirmPurchase.
				InAppSettings.UserInfo = mRemoteService.getPhoneNumber();
			} catch (RemoteException e) {
				// Without a number the check is skipped, and only the error reaches the listener.
				mListener.OnError("getPhoneNumber", e.toString());
				return;
			}

			Response response = BillingService.checkPurchasable(mApplicationID, mDigitalID, InAppSettings.UserInfo, getAuthenCode(), getPayType());
			if (response.isSuccess()) {
				mListener.OnResultCheckPurchasable();
			} else {
				mListener.OnError(response.getCode(), response.getMessage());
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			mRemoteService = null;
		}
	};

	public void onCreate(Context context, String applicationID, String digitalID, OnInAppListener listener, int libMode) {
		mContext = context;
		mApplicationID = applicationID;
		mDigitalID = digitalID;
		mListener = listener;
		mLibMode = libMode;

		// The intent names the service interface and is limited to the market package. The
		// connection callback above does the rest of the work.
		mContext.bindService(new Intent(IRemoteInapService.class.getName()).setPackage(OLLEH_MARKET), mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 결제를 진행한다
	 */
	public boolean confirmPurchase() {
		// Runs on the caller's thread, using the number stored when the service connected.
		Response response = BillingService.purchase(mApplicationID, mDigitalID, InAppSettings.UserInfo, getAuthenCode(), getPayType());
		if (response.isSuccess()) {
			mListener.OnResultPurchase(response.getCode());
		} else {
			mListener.OnError(response.getCode(), response.getMessage());
		}
		// Returns true whatever the outcome. Success or failure is known only from the listener.
		return true;
	}

	public void cancelPurchase() {
		// Cancelling makes no billing call. It reports the fixed user-cancel code and message to
		// the listener as an error.
		mListener.OnError(InAppSettings.userCancelCode, InAppSettings.userCancelMsg);
	}

	public void onDestroy() {
		// Must follow onCreate, because unbinding a connection that was never bound throws
		// IllegalArgumentException.
		mContext.unbindService(mConnection);
	}

	private String getAuthenCode() {
		// For example, mode_KPAD gives authen_KPAD. Any mode other than SoIP and KPAD, mode_SP
		// included, gives authen_SP.
		switch (mLibMode) {
		case ILibMode.mode_SoIP:
			return InAppSettings.authen_SoIP;
		case ILibMode.mode_KPAD:
			return InAppSettings.authen_KPAD;
		default:
			return InAppSettings.authen_SP;
		}
	}

	private String getPayType() {
		// Only mode_SP pays by mobile. SoIP, KPAD and any other mode pay as an internet phone.
		return (mLibMode == ILibMode.mode_SP) ? InAppSettings.payMobile : InAppSettings.payInternetPhone;
	}
}
