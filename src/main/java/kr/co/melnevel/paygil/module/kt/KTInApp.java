package kr.co.melnevel.paygil.module.kt;

import android.content.Context;

import com.kt.olleh.inapp.Config.Config;

/**
 * Main Interface Class @br>
 */
public class KTInApp  {

	/**
	 * Instance of this class
	 */
	private static KTInApp   mInstance = null;

	/**
	 * Listener for results
	 */
	private OnInAppListener     mListener;

	/**
	 * Application Context
	 */
	private Context mContext = null;
	
	/**
	 * 결제를 진행할 Purchase Class
	 *  
	 */
	private Purchase mPurchase = null;
	
	/**
	 * 단말기 정보를 확인 할 LibMode (SP/SoIP) 
	 */
	private int mLibMode = -1; 
	
	/**
	 * Instance 생성 및 get 함수
	 */
	public static KTInApp getInstance(Context context, OnInAppListener listener) {
		// Only creation is locked. The fields below are overwritten on every call, so the last
		// caller's context and listener take effect.
		synchronized (KTInApp.class) {
			if (mInstance == null) {
				mInstance = new KTInApp();
			}
		}

		// The mode is reset to SP on every call, replacing any earlier value.
		mInstance.mLibMode  = ILibMode.mode_SP;
		mInstance.mContext  = context;
		mInstance.mListener = listener;

		// Sets the library's static debug flag, which applies globally.
		Config.DEBUG = true;
		return mInstance;
	}
	
	
	/**
	 * 이미 생성된 Instance get 함수 (생성되지 않았으면 null)
	 */
	public static KTInApp getInstance(){
			
		synchronized (KTInApp.class) {
			if (mInstance == null) {
				return null;
			}
		}

		mInstance.mLibMode = ILibMode.mode_SP;
		return mInstance;
	}
	
	/**
	 * 결제가능 상태 체크
	 */
	public boolean checkPurchasable(String applicationID, String digitalID) {
	
		boolean ret = false;
		
		// Destroys any earlier Purchase first, so only one is live at a time.
		if (mPurchase != null) {
			mPurchase.onDestroy();
			mPurchase = null;
		}
		mPurchase = new Purchase();
		mPurchase.onCreate(mContext, applicationID, digitalID, mListener, mLibMode);
		
		// Returns true whatever onCreate does.
		ret = true;
		
		return ret;
	}
	
	/**
	 * 결제를 진행한다
	 */
	public boolean confirmPurchase() {
	
		// checkPurchasable must run first, or mPurchase is null.
		return mPurchase.confirmPurchase();
	}
	
	/**
	 * 결제를 취소한다 . 
	 */
	public boolean cancelPurchase() {
		
		mPurchase.cancelPurchase();
		
		return true;
	}
	
	/**
	 * 인앱 핵심 클래스를 Destroy 시킨다. 
	 */
	@Override
	public void finalize() {
		if (mPurchase != null) {
			mPurchase.onDestroy();
			mPurchase = null;
		}
	}
	
}
