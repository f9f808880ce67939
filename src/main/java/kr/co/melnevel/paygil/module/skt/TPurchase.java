/*
 * A singleton front end for in-app purchase requests. Each public request records a workflow code
 * and its arguments, then either shows an identity-check dialog or forwards straight to
 * TPurchaseService. The authComplete listener, handed to the service during initialize, replays
 * the recorded request when the check finishes. getInstance must run first to set the shared
 * activity, then initialize, which builds the service from it; the request methods all dereference
 * mAddSvc, so they need initialize to have run.
 */
package kr.co.melnevel.paygil.module.skt;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.feelingk.iap.util.CommonF;

import java.util.Timer;
import java.util.TimerTask;

public class TPurchase {
	private final String TAG = "TPurchase";

	private static TPurchase mInstance = null; 
	private static TPurchaseService mAddSvc = null;
	private static Activity mActivity = null;
	private TPurchaseSetting mSetting = null;
	private static Handler mOpenApiConnectCB = null;

	//================================================================
	// TPurchase Data Variable
	//================================================================
	private int mKorTelecom = 0;
	/**
	 * Pending request code replayed by authComplete: 1 to 3 are the purchase dialog overloads, 4
	 * whole-item auth, 5 item auth, 6 item use, 0 nothing pending; the product fields below hold
	 * that request's arguments.
	 */
	private int mPurchaseItemWorkFlow = 0;
	private String mProductID = null;
	private String mProductName = null;
	private String mProductTID = null;
	private String mProductBPInfo = null;
	private static TPurchaseDataBackup mPurchaseDataBackup = null;
	/**
	 * Only onAuthCompleted reads the saved request; the other four methods forward their arguments
	 * to the service at once.
	 */
	TPurchaseCallback.OnAuthCheckCompleteListener authComplete = new TPurchaseCallback.OnAuthCheckCompleteListener() {
		public void onAuthCompleted() {
			CommonF.LOGGER.i(TAG, "authComplete State= " + mPurchaseItemWorkFlow);
			switch(mPurchaseItemWorkFlow) {
			case 1:	// #pid
				mAddSvc.popPurchaseDlg(mProductID);
				break;
			case 2:	// #pid#pname
				mAddSvc.popPurchaseDlg(mProductID, mProductName);
				break;
			case 3:	// #pid#pname#tid
				mAddSvc.popPurchaseDlg(mProductID, mProductName, mProductTID, mProductBPInfo);
				break;
			case 4:	// ###
				mAddSvc.sendItemWholeAuth();
				break;
			case 5:	// #auth#pid
				mAddSvc.sendItemAuth(mProductID);
				break;
			case 6:	// #use#pid
				mAddSvc.sendItemUse(mProductID);
				break;
			}
			// Resetting after the switch means a second completion with no new request matches no
			// case and does nothing.
			mPurchaseItemWorkFlow = 0;
		}
		
		public void onYesNo(String message) {
			mAddSvc.popupYesNoDlg(message);
		}
		
		public void onJoin() {
			mAddSvc.popupJoinDlg();
		}
		
		public void Purchase(String PID, String PName) {
			mAddSvc.popPurchaseDlg(PID, PName);
		}
		
		public void PurchasePid(String PID, String PName, String PTID, String BPInfo) {
			mAddSvc.popPurchaseDlg(PID, PName, PTID, BPInfo);
		}
	};
	
	public TPurchase() {
		mPurchaseDataBackup = new TPurchaseDataBackup();
	}

	/**
	 * Creates the instance lazily under the class lock but replaces mActivity on every call, so
	 * the activity passed last is the one the next initialize uses; null is returned only if the
	 * block throws.
	 */
	public static TPurchase getInstance(Activity activity) {
		try {
			synchronized(TPurchase.class) {
				if(mInstance == null) {
					mInstance = new TPurchase();
				}
				mActivity = activity;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return mInstance;
	}
	
	public int initialize(final Handler handler, final TPurchaseSetting setting, boolean isDebug) {
		TDefines.setDebugging(isDebug);
	    // set connectCB
	    mOpenApiConnectCB = handler;
	    mSetting = setting;
		
		mKorTelecom = CommonF.getCarrier(mActivity);
		mPurchaseItemWorkFlow = 0;
		mAddSvc = new TPurchaseService(mActivity, mKorTelecom);
		mAddSvc.InitService(mSetting, authComplete);

		// report to the caller whether the setting is usable (0) or not (1)
		TimerTask mTimer = new TimerTask() {
			@Override
			public void run() {
				if (mSetting.ClientListener == null || mSetting.AppID == null) {
					mOpenApiConnectCB.sendMessage(mOpenApiConnectCB.obtainMessage(1, 0, 0));
					return;
				}
				mOpenApiConnectCB.sendMessage(mOpenApiConnectCB.obtainMessage(0, 0, 0));
			}
		};
		// The check runs once, 100 ms later on a Timer thread, so the caller learns the outcome
		// through the handler rather than the return value, which is always 0.
		new Timer().schedule(mTimer, 100);
		
		return 0;
	}
	
	/**
	 * Needs initialize to have run, since it calls into mAddSvc and mOpenApiConnectCB; it sends
	 * the same what=1 message the startup check uses for an unusable setting.
	 */
	@Override
	public void finalize() {
		mAddSvc.CloseService();
		
		mAddSvc = null;
		mActivity = null;
		mPurchaseItemWorkFlow = 0;
		mOpenApiConnectCB.sendMessage(mOpenApiConnectCB.obtainMessage(1, 0, 0));
	}
	
	public static TPurchaseDataBackup getDataBackupInstance() {
		return mPurchaseDataBackup;
	}
	
	/**
	 * Example: carrier code 2 with no stored encoded number gives true, so the caller shows the
	 * identity dialog; carrier 1 always gives false.
	 */
	private boolean checkTelecomAuth() {
		if(mKorTelecom != 1) {	// 아닌 경우에만 자동으로 생기도록 한다.
			if(mPurchaseDataBackup.GetEncodeJuminNumber() == null) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Trace for carrier 2 with no stored number: the workflow becomes 1 and pID is saved, the
	 * identity dialog opens, and on completion authComplete calls mAddSvc.popPurchaseDlg(pID) and
	 * resets the workflow to 0.
	 */
	public void popPurchaseDlg(String pID) {
		mPurchaseItemWorkFlow = 1;
		mProductID = pID;
		
		if(checkTelecomAuth() == true) {
			mAddSvc.popAuthJuminNumber();
		} else {
			mAddSvc.popPurchaseDlg(pID);
		}
	}

	public void popPurchaseDlg(String pID, String pName) {
		mPurchaseItemWorkFlow = 2;
		mProductID = pID;
		mProductName = pName;
		
		if(checkTelecomAuth() == true) {
			mAddSvc.popAuthJuminNumber();
		} else {
			mAddSvc.popPurchaseDlg(pID, pName);
		}
	}
	
	public void popPurchaseDlg(String pID, String pName, String pTID) {
		popPurchaseDlg(pID, pName, pTID, null);
	}
	
	/**
	 * All four fields are overwritten, including a null BP info from the three-argument overload,
	 * so a replay never reuses values from an earlier request.
	 */
	public void popPurchaseDlg(String pID, String pName, String pTID, String pBPInfo) {
		
		mPurchaseItemWorkFlow = 3;
		
		mProductID = pID;
		mProductName = pName;
		mProductTID = pTID;
		mProductBPInfo = pBPInfo;

		if(checkTelecomAuth() == true) {
			mAddSvc.popAuthJuminNumber();
		} else {
			mAddSvc.popPurchaseDlg(pID, pName, pTID, pBPInfo);
		}
	}
	
	public void sendItemWholeAuth() {
		mPurchaseItemWorkFlow = 4;
		
		if(checkTelecomAuth() == true) {
			mAddSvc.popAuthJuminNumber();
		} else {
			mAddSvc.sendItemWholeAuth();
		}
	}
	
	public void sendItemUse(String pID) {
		mPurchaseItemWorkFlow = 6;
		mProductID = pID;
		
		if(checkTelecomAuth() == true) {
			mAddSvc.popAuthJuminNumber();
		} else {
			mAddSvc.sendItemUse(pID);
		}
	}

	public void sendItemAuth(String pID) {
		mPurchaseItemWorkFlow = 5;
		mProductID = pID;
		
		if(checkTelecomAuth() == true) {
			mAddSvc.popAuthJuminNumber();
		} else {
			mAddSvc.sendItemAuth(pID);
		}
	}
	
	public void popupYesNoDlg(String message) {
		mAddSvc.popupYesNoDlg(message);
	}
	
	public void popupJoinDlg() {
		mAddSvc.popupJoinDlg();
	}

	/**
	 * State 100 is the backup's default, meaning no dialog to restore; any other value goes to the
	 * service, which acts only on 101, 103, 105 and 106.
	 */
	public void popPurchaseResumeScreen() {
		CommonF.LOGGER.e(TAG, "-Purchase State=" + mPurchaseDataBackup.GetPurchaseState());
		if(mPurchaseDataBackup.GetPurchaseState() == 100)
			return;
		
		mAddSvc.popPurchaseServiceResumeScreen(mPurchaseDataBackup.GetPurchaseState());
	}
	
	public void confirmPurchase() {	
		
		mAddSvc.confirmPurchase();
	}
	
	public void cancelPurchase() {
		mAddSvc.cancelPurchase();	
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mAddSvc.onActivityResult(requestCode, resultCode, data);
	}
}
