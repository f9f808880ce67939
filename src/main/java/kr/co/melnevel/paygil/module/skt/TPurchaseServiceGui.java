/*
 * Runs the on-screen side of an in-app purchase flow. It builds a set of popup dialogs once, shows
 * or closes them as numbered messages arrive, and turns button clicks into messages for the
 * network handler. Messages from the network side reach mGUIMessageHandler, which reads the
 * current dialog type from TPurchaseServiceNet first, so most messages only act in a matching
 * state (1104, for example, only while the type is 102). Paths that end or cancel a purchase reset
 * the shared purchase state and dialog type to 100 and clear the TCash and fixed-rate flags. A
 * password-locked auto purchase goes through a separate activity, and its result returns through
 * onActivityResult.
 */
package kr.co.melnevel.paygil.module.skt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.feelingk.iap.Base64;
import com.feelingk.iap.PwdActivity;
import com.feelingk.iap.encryption.CryptoManager;
import com.feelingk.iap.gui.data.PurchaseItem;
import com.feelingk.iap.gui.parser.ParserXML;
import com.feelingk.iap.gui.view.PopJuminNumberAuth;
import com.feelingk.iap.gui.view.PopupAutoPurchaseFormDialog;
import com.feelingk.iap.gui.view.PopupDialog;
import com.feelingk.iap.gui.view.PopupImageDialog;
import com.feelingk.iap.gui.view.PopupJoinDialog;
import com.feelingk.iap.gui.view.PopupYesNoDialog;
import com.feelingk.iap.gui.view.ProgressDialog;
import com.feelingk.iap.gui.view.PurchaseDialog;
import com.feelingk.iap.net.ItemInfoConfirm;
import com.feelingk.iap.net.MsgConfirm;
import com.feelingk.iap.net.PurchaseParam;
import com.feelingk.iap.util.CommonF;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class TPurchaseServiceGui {
	static final String TAG					= "TPurchaseServiceGui";
	/**
	 * Static, so every instance shares these. onPurchaseAutoButtonClick fills them from the lock
	 * file read out of the external store package.
	 */
	private static String encryptPwd = null;
	private static String decryptPwd = null;

	private Activity mActivity = null;
	private TPurchaseSetting.OnClientListener mClientListener = null;
	private PurchaseDialog mPurchaseDlg = null;
	private PopupDialog mPopupDlg = null;
	private ProgressDialog mProgressDlg = null;
	private PopJuminNumberAuth mJuminAuth = null;
	private PopupYesNoDialog mYesNoDlg = null;
	private PopupImageDialog mImageDlg = null;
	private PopupAutoPurchaseFormDialog mAutoPurchaseFormDlg = null;
	private PopupJoinDialog mJoinDlg = null;

	private String mProductName = null;
	/**
	 * mSetBPProtocol holds the fixed-rate setting given to setBPProtocol. mSetTmpBPProtocol is the
	 * value actually sent with an SK purchase, and the TCash checkbox can change it without
	 * touching the setting.
	 */
	private Boolean mSetBPProtocol	= false;
	private Boolean mSetTmpBPProtocol	= false;
	private String mRetNetMessage = null;
	private String mErrorMessage = null;
	private TPurchaseCallback.OnAuthCheckCompleteListener mAuthCallback = null;
	
	private ItemInfoConfirm mItemInfoConfirm;
	
	/**
	 * When non-null, ShowPurchaseDialog shows this name instead of the item title.
	 */
	private String mPurchaseName = null;
	
	/**
	 * Set by the TCash checkbox and sent as arg1 of purchase message 1100. Every cancel or confirm
	 * path sets it back to false.
	 */
	private boolean mUseTCash = false;
	
	/**
	 * Stays -1 until IAPLibDeviceCheck runs. It is refreshed before each purchase dialog is
	 * inflated.
	 */
	private int mRotation = -1;
	private boolean mTabDevice = false;
	
	/**
	 * A value of 1 sends message 1100 carrying the TCash and fixed-rate flags. Any other value
	 * sends 1101, which carries no arguments.
	 */
	private int mCurTelecom = 0;
	
	/**
	 * Holds the item while the trial-to-full yes/no question is open. finalVerFlag tells the Yes
	 * handler to show this item's purchase dialog.
	 */
	private ItemInfoConfirm iic = null;
	public boolean juminFlag = false;
	public boolean finalVerFlag = false;
	public boolean purchaseDismissFlag = false;
	/**
	 * Set after a successful password check, so later auto purchases in this instance skip the
	 * password activity.
	 */
	public boolean pwdAuthFlag = false;

	/**
	 * 주민번호 처리 callback
	 */
	public ParserXML.ParserAuthResultCallback onJuminDialogPopupCallback = new ParserXML.ParserAuthResultCallback() {
		
		@Override
		public void onAuthDialogOKButtonClick(String juminText1, String juminText2) {
			
			// The two input halves are joined before encryption.
			String JuminNumber = juminText1 + juminText2;
			
			String tmpJuminNumber = null;
			
			// If encryption throws, tmpJuminNumber stays null. Nothing is stored and the
			// completion callback is never posted, but the dialog still closes and the state still
			// resets.
			try {
				tmpJuminNumber = CryptoManager.encrypt(JuminNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			
			if (null != tmpJuminNumber) {
				//------------------------------------------------------------------
				// 1. 암호화된 주민번호 저장
				//------------------------------------------------------------------
				TPurchase.getDataBackupInstance().SetEncodeJuminNumber(tmpJuminNumber);
			}

			DismissJuminAuthDialog();
			TPurchase.getDataBackupInstance().SetPurchaseState(100);
			TPurchaseServiceNet.setDialogType(100);
			
			if (null != tmpJuminNumber) {
				// The Handler binds to the calling thread's looper. onAuthCompleted therefore runs
				// 250 ms later, after the dialog close has been queued.
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						mAuthCallback.onAuthCompleted();
					}
				}, 250);
			}
						
		}
		
		@Override
		public void onAuthDialogCancelButtonClick() {
			
			DismissJuminAuthDialog();
			
			TPurchase.getDataBackupInstance().SetPurchaseState(100);
			TPurchaseServiceNet.setDialogType(100);
			
			mClientListener.onJuminNumberDlgCancel();
		}
		
	};

	/**
	 * 구매 창에 대한 Callback
	 */
	public ParserXML.ParserResultCallback onPurchasePopupCallback = new ParserXML.ParserResultCallback() {
		
		@Override
		public void onUseTCashCheckChanged(boolean isChecked) {
			
			// Checking the box clears the fixed-rate flag for this purchase. Unchecking it
			// restores the stored setting. Example: after setBPProtocol(true), checking gives
			// tmp=false and unchecking gives tmp=true again.
			mUseTCash = isChecked;
			
			if(isChecked) {
				// 1. Checbox 사용 시 TCash사용 / 정액제(BPProtocol) 체크 해제된 상태
				mSetTmpBPProtocol = false;		            	
            }else {
            	// 2. Checkbox 미 사용시 Setting 정액제(BPProtocol)으로 Set
	            if(getBPProtocol()) {
	            	mSetTmpBPProtocol = true;	
	            }else {
	            	mSetTmpBPProtocol = false;
	            }
            }
			
			CommonF.LOGGER.i(TAG, "PopupCheck!!  UseTCash =" + isChecked + " / BPProtocol = "+ mSetTmpBPProtocol);
		}
		
		@Override
		public void onPurchaseCancelButtonClick() {
			// Clears the setting, the per-purchase copy and the backup copy together.
			setBPProtocol(false);

			// 0. 구매창 Dismiss
			DismissPurchaseDialog();
			
			mUseTCash = false;
			
			TPurchase.getDataBackupInstance().SetPurchaseState(100);
			TPurchaseServiceNet.setDialogType(100);
			
			// 1102 is the message that every cancel path in this class sends to the network
			// handler.
			Message msg = TPurchaseServiceNet.getNetHandler().obtainMessage(1102);
			msg.sendToTarget();
			
			mClientListener.onDlgPurchaseCancel();
		}

		@Override
		public void onPurchaseButtonClick() {
			
			// 0. Async Progress Dialog 출력
			Message msgUI = mGUIMessageHandler.obtainMessage(1100);
			mGUIMessageHandler.sendMessage(msgUI);	
			
			if (mCurTelecom == 1)
			{			
				// 1. [SK 구매 호출] Network 쓰레드 Purchase 요청 호출
				Handler hnd = TPurchaseServiceNet.getNetHandler();
				CommonF.LOGGER.i(TAG, "# Purchase SK!!  mUseTCash =" + mUseTCash + " / BPProtocol = "+ mSetTmpBPProtocol);
				// The booleans travel as 1 or 0 in arg1 (TCash) and arg2 (fixed rate).
				Message msgNET = hnd.obtainMessage(1100
						, mUseTCash?1:0		// Arg1 : mUseTCash
						, mSetTmpBPProtocol?1:0	// Arg2 : mSetTmpBPProtocol
						);
				msgNET.sendToTarget();
			}
			else
			{
				// 1. [LG, KT 구매 호출]
				Handler hnd = TPurchaseServiceNet.getNetHandler();
				CommonF.LOGGER.i(TAG, "# Purchase KT_LG!!  ");
				Message msgNET = hnd.obtainMessage(1101);
				msgNET.sendToTarget();
				
			}
			
		}
		
		@Override
		public void onAutoPurchaseInfoClick(String formName, String message) {
			DismissPurchaseDialog();
			
			// Code 1124 has no case of its own in mGUIMessageHandler, so it is handled by the
			// default branch.
			Message msgUI = mGUIMessageHandler.obtainMessage(1124);
			mGUIMessageHandler.sendMessage(msgUI);
		}

		@Override
		public void onPurchaseAutoButtonClick() {
			
			byte[] data = null;
			try {
				// Opens lockInfo.txt in the external store package's private files through a
				// package context. If the package or the file is missing, data stays null and the
				// purchase goes ahead without a password.
				FileInputStream fis =
						mActivity.createPackageContext("com.skt.skaf.A000Z00040",Context.CONTEXT_IGNORE_SECURITY).openFileInput("lockInfo.txt");
				try {
					data = new byte[fis.available()];
					while (fis.read(data) != -1) {}
					fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			// Only a 14-byte file counts as lock info. Characters 0–11 are the Base64 ciphertext,
			// index 12 is skipped, and index 13 is the lock flag.
			if(data != null && data.length == 14) {
				String value = new String(data);
				encryptPwd = value.substring(0, 12);
				try {
					// On failure the exception is only printed, and decryptPwd keeps whatever
					// value it held before.
					decryptPwd = decrypt(encryptPwd, "YOUR_DESEDE_KEY_24_BYTES");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// With flag "1" and no password check done yet, PwdActivity is started with
				// request code 880917, and its result comes back in onActivityResult. In every
				// other case the type is set to 103 first, so that GUI case 1100 accepts the
				// purchase request.
				if(value.substring(13).equals("1")) {
					if(!pwdAuthFlag) {
						Intent intent = new Intent(mActivity, PwdActivity.class);
						intent.putExtra("pwd", decryptPwd);
						mActivity.startActivityForResult(intent,880917);
					}else {
						TPurchaseServiceNet.setDialogType(103);
						onPurchaseButtonClick();
					}
				}else {
					TPurchaseServiceNet.setDialogType(103);
					onPurchaseButtonClick();
				}
			}else {
				CommonF.LOGGER.e("IAPActivity", "data is null");
				TPurchaseServiceNet.setDialogType(103);
				onPurchaseButtonClick();
			}
		}

		@Override
		public void onPurchaseAutoCancelButtonClick(String flag) {
			// Only the flag "error" shows the consent notice. Any other flag is ignored.
			if(flag.equals("error")) {
				ShowInfoMessageDialog(103, "월별 자동결제 상품 안내에 대해" +
						"\n동의 해 주시길 바랍니다.");
			}
		}
		
		@Override
		public void onTstoreLockError(String msg) {
			// Any state other than 105 uses the error listener, so confirming this popup cancels
			// the purchase.
			ShowInfoMessageDialog(100, msg);
		}
		
		@Override
		public void onEnterTstore() {
			byte[] data = null;
			try {
				FileInputStream fis =
						mActivity.createPackageContext("com.skt.skaf.A000Z00040",Context.CONTEXT_IGNORE_SECURITY).openFileInput("lockInfo.txt");
				try {
					data = new byte[fis.available()];
					while (fis.read(data) != -1) {}
					fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// If the lock file was readable, the external store opens on its settings view, with
			// the bytes of "SETTING_VIEW" passed as the collab URI. Otherwise only its main
			// activity is launched.
			if(data != null) {
				String strMsg = "SETTING_VIEW";
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClassName("com.skt.skaf.A000Z00040","com.skt.skaf.A000Z00040.A000Z00040");
				intent.setAction("COLLAB_ACTION");
				intent.putExtra("com.skt.skaf.COL.URI",strMsg.getBytes());
				intent.putExtra("com.skt.skaf.COL.REQUESTER","A000Z00040");
				mActivity.startActivity(intent);
			}else {
				Intent intent = new Intent();
				intent.setClassName("com.skt.skaf.A000Z00040","com.skt.skaf.A000Z00040.A000Z00040");
				mActivity.startActivity(intent);
			}
		}
		
	};

	/**
	 * Yes/No 팝업에 대한 Callback
	 */
	public ParserXML.ParserYesNoResultCallback onPopupCallback = new ParserXML.ParserYesNoResultCallback() {
		
		@Override
		public void onYesNoDialogOKButtonClick() {
			// The state resets before either path runs. Note that ShowPurchaseDialog is called
			// before the type is set to 103.
			TPurchase.getDataBackupInstance().SetPurchaseState(100);
			DismissYesNoDialog();
			
			if(finalVerFlag) {
				// 1. 정식판 전환 시 구매창 출력
				ShowPurchaseDialog(iic);
				TPurchaseServiceNet.setDialogType(103);
			}else {
				// 2. 회원 가입 진행
				mAuthCallback.onJoin();
				TPurchaseServiceNet.setDialogType(107);
			}
		}
		
		@Override
		public void onYesNoDialogCancelButtonClick() {
			TPurchase.getDataBackupInstance().SetPurchaseState(100);
			DismissYesNoDialog();
		}
		
	};
	
	/**
	 * Field initializers, including the callback objects declared further down, run before this
	 * body, so they are already set when the dialogs are built.
	 */
	public TPurchaseServiceGui(final Activity activity, final TPurchaseSetting.OnClientListener listener, final TPurchaseCallback.OnAuthCheckCompleteListener authCB, final int curr_telecom)
	{
		mActivity = activity;
		mClientListener = listener;
		mAuthCallback = authCB;
		mCurTelecom = curr_telecom;
		// Reads the orientation before the dialogs are built.
		IAPLibDeviceCheck();
				   
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Dialogs get the fullscreen translucent theme when the host window has FLAG_FULLSCREEN,
        // and the plain translucent theme otherwise. Both branches build the same seven dialogs.
        if((params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0){
        	int theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;		
        	mPurchaseDlg = new PurchaseDialog(mActivity, theme, onPurchasePopupCallback, curr_telecom, mTabDevice);
        	mJuminAuth = new PopJuminNumberAuth(mActivity, theme, onJuminDialogPopupCallback, mTabDevice);
        	mPopupDlg = new PopupDialog(mActivity, theme, mTabDevice);
        	mYesNoDlg = new PopupYesNoDialog(mActivity, onPopupCallback, theme);
    		mImageDlg = new PopupImageDialog(mActivity, onImageResultCallback, theme);
    		mAutoPurchaseFormDlg = new PopupAutoPurchaseFormDialog(mActivity, onAutoPurchaseFormResultCallback, theme);
    		mJoinDlg = new PopupJoinDialog(mActivity, onJoinResultCallback, theme);

        }else{
        	int theme = android.R.style.Theme_Translucent_NoTitleBar;		
        	mPurchaseDlg = new PurchaseDialog(mActivity, theme, onPurchasePopupCallback, curr_telecom,mTabDevice);
        	mJuminAuth = new PopJuminNumberAuth(mActivity, theme, onJuminDialogPopupCallback, mTabDevice);
        	mPopupDlg = new PopupDialog(mActivity, theme, mTabDevice);
    		mYesNoDlg = new PopupYesNoDialog(mActivity, onPopupCallback, theme);
    		mImageDlg = new PopupImageDialog(mActivity, onImageResultCallback, theme);
    		mAutoPurchaseFormDlg = new PopupAutoPurchaseFormDialog(mActivity, onAutoPurchaseFormResultCallback, theme);
    		mJoinDlg = new PopupJoinDialog(mActivity, onJoinResultCallback, theme);

        }
	}
	
	public void setProductName(String pName)
	{
		mProductName = pName;
	}
	
	public String getProductName()
	{
		return mProductName;
	}

	/**
	 * Keeps all three copies of the flag in step: the setting, the per-purchase value and the
	 * backup.
	 */
	public void setBPProtocol(boolean isSet)
	{
		mSetBPProtocol = isSet;
		mSetTmpBPProtocol = isSet;
		TPurchase.getDataBackupInstance().SetUseBPProtocol(isSet);
	}
	
	public boolean getBPProtocol()
	{
		return mSetBPProtocol;
	}


	/**
	 * network 쓰레드 대기화면 Progress 출력
	 */
	public void ShowLoadingProgress()
	{
		
		// A new dialog is built on each call. Cancelling it runs onProgressCancelListener, which
		// cancels the whole purchase.
		mProgressDlg = new ProgressDialog(mActivity, "처리중입니다.", onProgressCancelListener);
		mProgressDlg.ShowProgress();	
	}
	
	public void DismissLoadingProgress()
	{
		// The null check lets this be called when no progress dialog is showing.
		if(mProgressDlg != null)
		{
			mProgressDlg.CloseProgress();
			mProgressDlg = null;
		}
	}


	/**
	 * network 쓰레드 의 내용 출력 또는 Error Message 창 팝업
	 * @param state 
	 * 				메시지 종류
	 * @param info_message 
	 * 				출력할 메시지
	 */
	public void ShowInfoMessageDialog(int state, String info_message)
	{
		// State 105 is a purchase result. Its confirm sends 1103 and the text is saved as the
		// network message. Every other state uses the error listener, which sends cancel 1102, and
		// the text is saved as the error message.
		if (state == 105)
		{
			mPopupDlg.InflateView(state, info_message, onConfirmInfoListener);
			
			TPurchase.getDataBackupInstance().SetNetworkMessage(info_message);
		}
		else
		{
			mPopupDlg.InflateView(state, info_message, onConfirmErrorInfoListener);
			
			TPurchase.getDataBackupInstance().SetErrorMessage(info_message);
		}
		 
		mPopupDlg.ShowPopupDialog();	
	}
	
	public void DismissInfoMessageDialog()
	{
		mPopupDlg.ClosePopupDialog();
	}
	
	/**
	 *Purchase 정보를 팝업으로 출력
	 * @param item 
	 * 				network 쓰레드에서 가져온 상품의 정보
	 */
	@SuppressWarnings("deprecation")
	public void ShowPurchaseDialog(Object item)
	{
		// Null input, or a missing price or TCash, is only logged, and no dialog is shown.
		mItemInfoConfirm = (ItemInfoConfirm)item;
		
		if(mItemInfoConfirm == null || mItemInfoConfirm.getItemPrice() == null || mItemInfoConfirm.getItemTCash() == null) {
			Log.i("IAPActivity", "mItemInfoConfirm = " + mItemInfoConfirm
					+ ", mItemInfoConfirm.getItemPrice() = " + (mItemInfoConfirm != null ? mItemInfoConfirm.getItemPrice() : null)
					+ ", mItemInfoConfirm.getItemTCash() = " + (mItemInfoConfirm != null ? mItemInfoConfirm.getItemTCash() : null));
			return;
		}
		
		// Commas are removed before parsing, so "1,200" becomes 1200. Text that is not numeric
		// throws NumberFormatException.
		int nPrice = Integer.parseInt(mItemInfoConfirm.getItemPrice().replace(",", ""));
		int nTCash = Integer.parseInt(mItemInfoConfirm.getItemTCash().replace(",", ""));
		boolean nFinalVer = mItemInfoConfirm.getmFinalVersionCheck();
		boolean nautoPurchaseCheck = mItemInfoConfirm.getmAutoPurchaseCheck();
		boolean nAfterAutoPurchaseInfoAgree = mItemInfoConfirm.getmAfterAutoPurchaseInfoAgree();
		
		String itemName = null;
		if(mPurchaseName != null) {
			itemName = mPurchaseName;
		} else {
			itemName = mItemInfoConfirm.getItemTitle();
		}
		
		String dnc = null;
		try {
			// The title is URL-decoded, so "+" becomes a space. If decoding throws, dnc stays
			// null.
			dnc = URLDecoder.decode(itemName,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Reads the orientation again so the dialog is inflated for the current rotation.
		IAPLibDeviceCheck();
		// Purchase 정보 표시
		PurchaseItem pItemInfo = new PurchaseItem(dnc
												, mItemInfoConfirm.getItemPeriod()
												, nPrice
												, nTCash
												, nPrice
												, mUseTCash, nFinalVer, nautoPurchaseCheck, nAfterAutoPurchaseInfoAgree);
		
		mPurchaseDlg.InflateParserDialog(mRotation, pItemInfo);
		mPurchaseDlg.ShowPurchaseDialog();
	}
	
	public void DismissPurchaseDialog()
	{
		mPurchaseDlg.ClosePurchaseDialog();				    		 
	}
	
	
	/**
	 * 주민등록번호 입력 팝업 Show
	 */
	public void ShowJuminAuthDialog()
	{
		// Sets both the backup state and the net dialog type to 106 while the input is open.
		mJuminAuth.InflateView();
		mJuminAuth.ShowPopupAuthDialog();				    		 
		
		TPurchase.getDataBackupInstance().SetPurchaseState(106);
		TPurchaseServiceNet.setDialogType(106);
		
	}

	public void DismissJuminAuthDialog()
	{
		mJuminAuth.ClosePopupAuthDialog();
	}

	/**
	 * Yes/No 팝업 Show
	 * @param message
	 * 				팝업에 표시할 메시지
	 */
	public void ShowpopupYesNoDialog(String message)
	{
		// The listener passed here only closes the dialog. OK and Cancel go through
		// onPopupCallback, which was given to the dialog in the constructor.
		mYesNoDlg.InflateView(105, message, onYesNoConfirmInfoListener);
		mYesNoDlg.ShowPopupYesNoDialog();	
	}
	
	/**
	 * 가입 팝업 show.
	 */
	public void ShowpopupJoinDialog()
	{
		mJoinDlg.InflateView(107, null, onJoinInfoListener,mRotation);
		mJoinDlg.ShowPopupJoinDialog();	
	}
	
	/**
	 * Yes/No 팝업창 dismiss
	 */
	private void DismissYesNoDialog()
	{
		mYesNoDlg.ClosePopupYesNoDialog();	
	}
	
	/**
	 * 이미지 팝업창 dismiss
	 */
	private void DismissImageDialog()
	{
		mImageDlg.ClosePopupImageDialog();	
	}
	
	private void DismissAutoPurchaseFormDialog() {
		mAutoPurchaseFormDlg.ClosePopupAutoPurchaseFormDialog();	
	}
	
	private void DismissJoinDialog()
	{
		mJoinDlg.ClosePopupJoinDialog();
		
	}
	
	DialogInterface.OnCancelListener onProgressCancelListener = new DialogInterface.OnCancelListener() 
	{		
		@Override
		public void onCancel(DialogInterface dialog) {
			// Performs the same reset as the purchase dialog's cancel button, then tells the
			// client.
			setBPProtocol(false);
			Message msg = TPurchaseServiceNet.getNetHandler().obtainMessage(1102);
			msg.sendToTarget();
			
			DismissLoadingProgress();
			
			mUseTCash = false;
			
			TPurchase.getDataBackupInstance().SetPurchaseState(100);
			TPurchaseServiceNet.setDialogType(100);
			
			// 구매 취소, 이벤트 콜백 다이얼로그 호출
			mClientListener.onDlgPurchaseCancel();
			
		}
	};

	
	View.OnClickListener onConfirmInfoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sends 1103 rather than 1102, and leaves the backup purchase state as it is, unlike
			// the error listener.
			setBPProtocol(false);
			
			mUseTCash = false;
			
			Message msg = TPurchaseServiceNet.getNetHandler().obtainMessage(1103);
			msg.sendToTarget();

			DismissInfoMessageDialog();

			TPurchaseServiceNet.setDialogType(100);
		}
	};
	
	/**
	 * Closing an error popup cancels the purchase completely: it clears the flags, resets the
	 * state to 100 and sends 1102.
	 */
	View.OnClickListener onConfirmErrorInfoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// 1. 에러 팝업창에서 확인 버튼 누를 경우 "구매취소"
			DismissInfoMessageDialog();
			
			setBPProtocol(false);
			mUseTCash = false;
			
			TPurchase.getDataBackupInstance().SetPurchaseState(100);
			TPurchaseServiceNet.setDialogType(100);
			
			Message msg = TPurchaseServiceNet.getNetHandler().obtainMessage(1102);
			msg.sendToTarget();			
		}
	};
	
	View.OnClickListener onYesNoConfirmInfoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mYesNoDlg.ClosePopupYesNoDialog();			
		}
	};
	
	View.OnClickListener onJoinInfoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mJoinDlg.ClosePopupJoinDialog();			
		}
	};
	
	/**
	 * Built with the no-argument Handler, so it runs on the thread that built this object. The
	 * dialog type is read once per message, before the switch.
	 */
	private final Handler mGUIMessageHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			int dlgType = TPurchaseServiceNet.getDialogType();
			
			CommonF.LOGGER.i(TAG, "mGUIMessageHandler msg.what= " + msg.what);  
			
			switch(msg.what)
			{
			// 구매 요청 : 구매창 닫고 Progress 출력
            case 1100:
            	if (dlgType == 103)
            	{			
					DismissPurchaseDialog();
					// Dialog Type 설정
					TPurchase.getDataBackupInstance().SetPurchaseState(104);
					TPurchaseServiceNet.setDialogType(104);
					ShowLoadingProgress();
            	}
            	break;

            // 상품 정보 수신 : 구매창 출력
            case 1104:
            	// An item arriving while the type is 102 replaces the progress dialog with the
            	// purchase dialog and moves to type 103.
            	if (dlgType == 102)
            	{
            		DismissLoadingProgress();
            		TPurchase.getDataBackupInstance().SetPurchaseState(103);
            		ShowPurchaseDialog(msg.obj);
            		TPurchaseServiceNet.setDialogType(103);
            	}
            	break;

            // 구매 결과 메시지 출력
            case 1106:
            	// The result bytes are decoded as MS949 and a newline is added. If obj is null,
            	// the progress dialog closes but the type stays 104.
            	if (dlgType == 104)
            	{
            		DismissLoadingProgress();
            		if (msg.obj != null)
            		{
            			MsgConfirm confirm = (MsgConfirm)msg.obj;
            			try
            			{
            				mRetNetMessage  = new String(confirm.getMsg(), "MS949");
            				mRetNetMessage += "\n";
            			}
            			catch(UnsupportedEncodingException e){
            				e.printStackTrace();
            			}
            			TPurchase.getDataBackupInstance().SetPurchaseState(105);
            			TPurchaseServiceNet.setDialogType(105);
            			ShowInfoMessageDialog(105, mRetNetMessage);
            		}
            	}
            	break;

            // 체험판 사용자 : 정식판 전환 여부 확인
            case 1117:
            	if (dlgType == 102)
        		{
		            // 1. Progress Dialog 종료
		        	DismissLoadingProgress();
		        	
		        	// Keeps the item for the Yes button and sets finalVerFlag, so that Yes shows
		        	// the purchase dialog.
		        	iic = (ItemInfoConfirm)msg.obj;
		        	finalVerFlag = true;
		        	mAuthCallback.onYesNo("현재 고객님은 본 컨텐츠의 \n체험판을 이용 중입니다.\n\n정식판으로 전환 하시겠습니까?");
        		}
	        	break;

	        // 비회원 : 회원가입 여부 확인
            case 1119:
            	// finalVerFlag is not set here, so the Yes button takes its path from whatever
            	// value the flag currently holds.
            	if (dlgType == 102)
            	{
            		DismissLoadingProgress();
            		mAuthCallback.onYesNo("고객님은 본 유료 컨텐츠 이용 시\nT store 회원가입이 필요합니다.\n\n진행 하시겠습니까?");
            	}
            	break;

            // 구매 재요청
            case 1120:
            	{
            		// This case has no dialog-type gate. It asks the auth callback to purchase
            		// again, using PurchasePid when fixed-rate info is present and Purchase
            		// otherwise.
            		DismissLoadingProgress();
            		PurchaseParam pp = (PurchaseParam)msg.obj;
            		if(pp.getpBPInfo() == null)
            		{
            			mAuthCallback.Purchase(pp.getpId(), pp.getpName());
            		}
            		else
            		{
            			mAuthCallback.PurchasePid(pp.getpId(), pp.getpName(), pp.getpTid(), pp.getpBPInfo());
            		}
            	}
            	break;

            default:
            	// Any code without its own case is treated as an error. Open dialogs are closed
            	// unless the type is already 100.
            	CommonF.LOGGER.i(TAG, "OnError " + msg.what);
            	//------------------------------------------------------------------	
        		// 1. 진행 중인 창 정리
        		//------------------------------------------------------------------	
            	if (dlgType != 100)
            	{
            		// Dialog Type 설정
            		TPurchase.getDataBackupInstance().SetPurchaseState(100);
            		TPurchaseServiceNet.setDialogType(100);
            		
            		
            		DismissLoadingProgress();
            		
            		DismissPurchaseDialog();
            	}
            	
            	//------------------------------------------------------------------	
        		// 2. 주민번호 처리 시 에러발생은 에러 메시지를 출력하지 않는다.  
        		//------------------------------------------------------------------	
				if (msg.what>=2004 && msg.what<=2007)
				{
					// Codes 2004 through 2007 stop here and show no message.
					break;
				}
            	
            	//------------------------------------------------------------------	
        		// 3. 에러 메시지 출력
        		//------------------------------------------------------------------	
				mErrorMessage = msg.obj.toString();
				
				// Otherwise the text of obj is shown as an error, with the state set to 101.
				TPurchase.getDataBackupInstance().SetPurchaseState(101);
				TPurchaseServiceNet.setDialogType(101);
				
				ShowInfoMessageDialog(101, mErrorMessage);
				
            	break;
			}
		}
	};
	
	/**
	 * device 가로 , 세로 모드 체크
	 */
	private void IAPLibDeviceCheck()
	{

		WindowManager wm = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// getOrientation returns the display rotation, which is stored for the dialogs to use.
		mRotation = disp.getOrientation();		
	}
	
	public Handler getGUIMessageHandler()
	{
		return mGUIMessageHandler;
	}
	
	/**
	 * Base64-decodes the text, decrypts it with DESede in ECB mode with PKCS5 padding, and reads
	 * the bytes as UTF-8.
	 */
	public static String decrypt(String text, String key) throws Exception{

	    Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");

		cipher.init(Cipher.DECRYPT_MODE, getKey(key));

		
	    byte[] decoded = Base64.decode(text);
	    byte[] decrypted = cipher.doFinal(decoded);
	    String strResult = new String(decrypted, "UTF8");
	    return strResult;
	}
	
	public static Key getKey(String keyValue) throws Exception{

	    // getBytes uses the platform default charset. DESedeKeySpec reads the first 24 bytes and
	    // throws InvalidKeyException if there are fewer.
	    DESedeKeySpec desKeySpec = new DESedeKeySpec(keyValue.getBytes());

	    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");

	    Key key = keyFactory.generateSecret(desKeySpec);

	    return key;
	}
	
	public ParserXML.ParserImageResultCallback onImageResultCallback = new ParserXML.ParserImageResultCallback() {
		
		@Override
		public void onImageDialogButtonClick() {
			// 0. ImageDialog Dismiss			
			DismissImageDialog();			
		}		
		
	};
	
	public ParserXML.ParserAutoPurchaseFormResultCallback onAutoPurchaseFormResultCallback = new ParserXML.ParserAutoPurchaseFormResultCallback() {
		
		@Override
		public void onAutoPurchaseFormDialogButtonClick(boolean agree) {
			// 0. AutoPurchaseFormDialog Dismiss			
			DismissAutoPurchaseFormDialog();	
			
			// Stores the consent choice on the current item, then shows the purchase dialog again
			// so it reflects the choice. This relies on an earlier ShowPurchaseDialog having set
			// mItemInfoConfirm.
			if(agree) {
				// 1. 체크 시 true
				mItemInfoConfirm.setmAfterAutoPurchaseInfoAgree(true);
			} else {
				// 1. 미 체크 시 false
				mItemInfoConfirm.setmAfterAutoPurchaseInfoAgree(false);
			}
			
			 
			ShowPurchaseDialog(mItemInfoConfirm);
		}
		
		@Override
		public void onAutoPurchaseFormDialogCancelButtonClick() {
			
			// Closes both dialogs but does not reset the purchase state or the dialog type.
			DismissAutoPurchaseFormDialog();
			DismissPurchaseDialog(); 
		}

	};
	
	public ParserXML.ParserJoinResultCallback onJoinResultCallback = new ParserXML.ParserJoinResultCallback() {
		
		@Override
		public void onJoinFormDialogPopupClick(int condition) {
			// 0. Link Popup
			if(condition == 1) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.tstore.co.kr/userpoc/mobile/policy.html"));
				mActivity.startActivity(intent);
			} else if(condition == 2) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.tstore.co.kr/userpoc/mobile/cashInfo.html"));
				mActivity.startActivity(intent);
			}else if(condition == 3) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.tstore.co.kr/userpoc/mobile/information.html"));
				mActivity.startActivity(intent);
			}
		}
		
		@Override
		public void onJoinDialogOKButtonClick(String check) {
			// 0. JoinDialog 확인 버튼 처리 
			
			if(check.equals("join")) {
				DismissJoinDialog();	
				ShowLoadingProgress();
				TPurchaseServiceNet.setDialogType(102);
				TPurchaseServiceNet.sendDataMembership();
			}
			else {
				// Without agreement, a notice is shown and the join dialog stays open.
				ShowInfoMessageDialog(107, "이용약관 동의에\n체크 해 주시길 바랍니다.");
			}
		}

		@Override
		public void onJoinDialogCancelButtonClick() {
			TPurchaseServiceNet.setDialogType(100);
			DismissJoinDialog();
		}
		
	};
	
	/**
	 * The host activity has to pass its onActivityResult here. On RESULT_OK for request 880917,
	 * the purchase dialog closes, the type moves to 103, the purchase is sent, and pwdAuthFlag is
	 * set so that later auto purchases skip the password.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK && requestCode == 880917) {
			DismissPurchaseDialog();
			TPurchaseServiceNet.setDialogType(103);
			onPurchasePopupCallback.onPurchaseButtonClick();
			pwdAuthFlag = true;
		}
	}


}
