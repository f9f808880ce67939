/*
 * Carries out the requests TPurchase forwards: each checks the phone's service state and its
 * arguments, shows loading or dialogs through TPurchaseServiceGui, and hands the network work to
 * the static TPurchaseServiceNet. InitService must run after construction and before any other
 * method, because it creates the GUI and registers the service-state listener the request methods
 * rely on. CloseService shuts the network layer, unregisters that listener and dismisses the open
 * dialog, chosen by the dialog type code set here through TPurchaseServiceNet.
 */
package kr.co.melnevel.paygil.module.skt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.feelingk.iap.util.CommonF;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TPurchaseService {

	
	private final String TAG = "TPurchaseService";

	private Activity mActivity = null;
	private TelephonyManager m_telephonyManager = null;
	private TPurchaseSetting mSetting = null;
	private TPurchaseServiceGui mPurchaseGui = null;
	private int mCurTelecom = 0;
	/**
	 * Starts at 0, which equals ServiceState.STATE_IN_SERVICE, so requests pass the USIM check
	 * until the listener reports another state.
	 */
	private int m_phoneUSIMState = 0;
	private PhoneStateListener m_phoneStateListener = null;
	
	public TPurchaseService(Activity activity, int nTelecom) {
		mActivity = activity;
		mCurTelecom = nTelecom;
		// USIM 상태 체크를 위해 만든다.
		m_telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * The GUI is built first because the network layer is initialised with the GUI's message
	 * handler; the MDN comes from CommonF for the current carrier.
	 */
	public void InitService(TPurchaseSetting setting, TPurchaseCallback.OnAuthCheckCompleteListener callback) {
		mSetting = setting;
		// Purchase 를 위한 GUI를 초기화 때리자... 
		mPurchaseGui = new TPurchaseServiceGui(mActivity, mSetting.ClientListener, callback, mCurTelecom);
		
		// 결제를 위한 네트워크 처리를 초기화 하자.
		TPurchaseServiceNet.init(mActivity, mPurchaseGui.getGUIMessageHandler(), mSetting, CommonF.getMDN(mActivity, mCurTelecom), mCurTelecom);
		
		// 결제 중에 USIM 상태 검사를 위해 Listener를 등록하자!!
		m_phoneStateListener = new PhoneStateListener() {
	        // Records every service-state change until CloseService unregisters the listener.
	        @Override
	        public void onServiceStateChanged(ServiceState serviceState) {
	        	m_phoneUSIMState = serviceState.getState();
	        }
	    };
	    
	    // The listener is kept in a field so CloseService can unregister this same instance with
	    // LISTEN_NONE.
	    m_telephonyManager.listen(m_phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
	}
	
	public void CloseService()
	{	
		TPurchaseServiceNet.closeService();
		if(m_telephonyManager != null && m_phoneStateListener != null) {
			m_telephonyManager.listen(m_phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		
		int nDlgType = 0;
		if(mPurchaseGui != null) {
			// dismiss whichever dialog matches the current dialog type
			nDlgType = TPurchaseServiceNet.getDialogType();
			// 103 closes the purchase dialog, 102 and 104 the loading progress, 106 the identity
			// dialog; any other code, including 0, closes the info message dialog.
			if(nDlgType == 103) {
				mPurchaseGui.DismissPurchaseDialog();
			} else if(nDlgType == 104 
					|| nDlgType == 102) {
				mPurchaseGui.DismissLoadingProgress();
			} else if(nDlgType == 106) {
				mPurchaseGui.DismissJuminAuthDialog();
			} else {
				mPurchaseGui.DismissInfoMessageDialog();
			}
		}
	}

	public void popAuthJuminNumber() {
		mPurchaseGui.ShowJuminAuthDialog();
	}
	
	
	public void popPurchaseServiceResumeScreen(int iState) {

		CommonF.LOGGER.e(TAG, "-Purchase State=" + iState);
		String strMessage = null;
		
		switch(iState)
		{
		// 101 and 105 share the info dialog, but the text follows the backup's stored state: 105
		// shows the network message, 101 the error message; states without a case, such as 102 or
		// 104, show nothing.
		case 101:
		case 105:
			if(TPurchase.getDataBackupInstance().GetPurchaseState() == 105)
				strMessage = TPurchase.getDataBackupInstance().GetNetworkMessage();
			else
				strMessage = TPurchase.getDataBackupInstance().GetErrorMessage();
			mPurchaseGui.ShowInfoMessageDialog(TPurchase.getDataBackupInstance().GetPurchaseState(), strMessage);
			break;
		case 103:			// to ask user for confirming to purchase
			mPurchaseGui.setBPProtocol(TPurchase.getDataBackupInstance().GetUseBPProtocol());
			mPurchaseGui.ShowPurchaseDialog(TPurchase.getDataBackupInstance().GetProductItemInfo());
			break;
		case 106: 				// to ask user to identify
			mPurchaseGui.ShowJuminAuthDialog();
			break;
		}
		return;
	}
	
	/**
	 * Only this overload turns the BP protocol flag on before taking the two-argument path;
	 * calling the two-argument form directly leaves the flag as it was.
	 */
	public void popPurchaseDlg(String pID) {
		mPurchaseGui.setBPProtocol(true);
		popPurchaseDlg(pID, null);
	}
	
	public void popPurchaseDlg(String pID, String pName) {
		if(m_phoneUSIMState != ServiceState.STATE_IN_SERVICE) {
			// Message 1116 asks the user to check the USIM state; the request stops here without
			// reaching the client listener.
			mPurchaseGui.getGUIMessageHandler().obtainMessage(1116, "USIM 상태를 확인 해주시기 바랍니다.").sendToTarget();
			return;
		}
		String pEncName = null;
		
		// A null product ID is reported to the client listener as error 1998 and nothing is sent.
		if(pID == null) {
			mSetting.ClientListener.onError(1998, 0);
			return;
		}
		
		// The GUI gets the raw name while the server gets it URL-encoded as UTF-8, e.g. "Gold 100"
		// becomes "Gold+100"; a null name is sent as null.
		mPurchaseGui.setProductName(pName);
		
		if(pName != null) {
			try {
				pEncName = URLEncoder.encode(pName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} 

		mPurchaseGui.ShowLoadingProgress();
		// Type 102 is set along with the loading progress so that a CloseService during the
		// request dismisses that progress.
		TPurchaseServiceNet.setDialogType(102);
		TPurchaseServiceNet.sendItemInfo(pID, pEncName);
	}
	
	public void popPurchaseDlg(String pID, String pName, String pTID, String pBPInfo) {
		String pEncName = null;
		String pEncBPInfo = null;
		CommonF.LOGGER.i(TAG, "# popPurchaseDlg TID=" + pTID + "/ Name=" + pName);
		
		if(m_phoneUSIMState != ServiceState.STATE_IN_SERVICE) {
			mPurchaseGui.getGUIMessageHandler().obtainMessage(1116, "USIM 상태를 확인 해주시기 바랍니다.").sendToTarget();
			return;
		}
		
		if(pID == null) {
			mSetting.ClientListener.onError(1998, 0);
			return;
		}
        
        // A missing BP server address or a port of 0 or 1 ends the request with only a log line:
        // no loading progress and no error to the client listener.
        if(mSetting.BP_IP == null || mSetting.BP_Port <= 1) {
            CommonF.LOGGER.e(TAG, "# popPurchaseDlg - BP Server IP is null or invalid Port Number!!!! ");
            return;
        }
        
        
		mPurchaseGui.setProductName(pName);
		
		if(pName != null) {
			try {
				pEncName = URLEncoder.encode(pName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} 
		
		// An explicit TID wins; otherwise CommonF.getTID derives one from the activity and product
		// ID.
		String _Tid = null;
		if(pTID != null) {
			_Tid = pTID;
		} else {
			_Tid = CommonF.getTID(mActivity, pID);
		}
		
		CommonF.LOGGER.e(TAG, "# TID :: " + _Tid);

		if(pBPInfo != null) {
			try {
				pEncBPInfo = URLEncoder.encode(pBPInfo, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} 
		
		mPurchaseGui.ShowLoadingProgress();
		TPurchaseServiceNet.setDialogType(102);
		TPurchaseServiceNet.sendItemInfo(pID, pEncName, _Tid, pEncBPInfo);
		
	}
	
	/**
	 * Needs no product ID, so only the USIM check applies.
	 */
	public void sendItemWholeAuth() {
		if(m_phoneUSIMState != ServiceState.STATE_IN_SERVICE) {
			mPurchaseGui.getGUIMessageHandler().obtainMessage(1116, "USIM 상태를 확인 해주시기 바랍니다.").sendToTarget();
			return;
		}
				
		CommonF.LOGGER.i(TAG, "# sendItemWholeAuth ");
		TPurchaseServiceNet.sendItemWholeAuth();
	}
	
	public void sendItemUse(String pID) {
		if(m_phoneUSIMState != ServiceState.STATE_IN_SERVICE) {
			mPurchaseGui.getGUIMessageHandler().obtainMessage(1116, "USIM 상태를 확인 해주시기 바랍니다.").sendToTarget();
			return;
		}
		
		if(pID == null) {
			mSetting.ClientListener.onError(1998, 0);
			return;
		}
		
		CommonF.LOGGER.i(TAG, "# sendItemUse PID= " + pID);
		TPurchaseServiceNet.sendItemUse(pID);
	}

	public void sendItemAuth(String pID) {
		if(m_phoneUSIMState != ServiceState.STATE_IN_SERVICE) {
			mPurchaseGui.getGUIMessageHandler().obtainMessage(1116, "USIM 상태를 확인 해주시기 바랍니다.").sendToTarget();
			return;
		}
		
		if(pID == null) {
			mSetting.ClientListener.onError(1998, 0);
			return;
		}
		
		CommonF.LOGGER.i(TAG, "# sendItemAuth PID= " + pID);
		TPurchaseServiceNet.sendItemAuth(pID);
	}
	
	
	public void popupYesNoDlg(String message) {
		mPurchaseGui.ShowpopupYesNoDialog( message );
	}
	
	public void popupJoinDlg() {
		mPurchaseGui.ShowpopupJoinDialog();
	}

	/**
	 * Carrier 1 sends the purchase with only the TCash flag; every other carrier uses the second
	 * purchase call, which also takes the MDN and carrier code stored in TPurchaseServiceNet.
	 */
	public void confirmPurchase() {	
		if(TPurchaseServiceNet.mKorTelecom == 1) {
			TPurchaseServiceNet.sendItemPurchase(TPurchaseServiceNet.mUseTCash);
		} else {
			TPurchaseServiceNet.sendItemPurchaseByDanal(TPurchaseServiceNet.mMdn, TPurchaseServiceNet.mKorTelecom, TPurchaseServiceNet.mUseTCash);
		}
	}
	
	public void cancelPurchase() {
		Handler handler = mPurchaseGui.getGUIMessageHandler();
		if(handler != null) {
			// Cancelling is reported to the GUI as message 2003 with a fixed error text; nothing
			// is sent if the GUI has no handler.
			Message messageUI = handler.obtainMessage(2003);
			messageUI.obj = "과금 오류";
			messageUI.sendToTarget();
		}
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mPurchaseGui.onActivityResult(requestCode, resultCode, data);	
	}

}
