/*
 * Runs a carrier in-app purchase flow through static state. init stores the context, UI handler,
 * phone number, carrier code and client listener, and builds a TIAPBase that reports back through
 * mNetworkMessageHandler. sendItemInfo records the product, transaction id and billing info, and
 * the later query, purchase and membership calls reuse those fields; every request resets mBase
 * first. Incoming result codes either chain to the next request, notify the client listener, or
 * close the network and forward the code to the UI handler. init must run before any send or close
 * call, and after closeService it must run again.
 */
package kr.co.melnevel.paygil.module.skt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.feelingk.iap.util.CommonF;

public final class TPurchaseServiceNet {
	static final String TAG = "TPurchaseServiceNet";
	
	private static Handler mHndUI = null;
	private static Context mContext = null;
	
	protected static TIAPBase mBase = null;
	protected static TPurchaseSetting.OnClientListener mClientListener = null;
	
	protected static String mProductID = null;
	protected static String mProductName = null;
	protected static String mTID = null;
	protected static String mBPInfo = null;
	
	protected static Boolean mUseTCash = false;
	protected static Boolean mUseBPProtocol = false;
	
	protected static String mMdn = null;
	protected static int mKorTelecom = 0;
	protected static String mEncJuminNumber = null;				
	
	/**
	 * Defaults to 100; this class only stores it and returns it through the accessors below.
	 */
	private static int mDialogType = 100;
	
	/**
	 * Dispatches result codes posted by TIAPBase. Every branch except 1100, 1101, 1103 and 1105
	 * closes the network first, so any code forwarded to the UI arrives only after the service is
	 * stopped.
	 */
	protected static final Handler mNetworkMessageHandler = new Handler(){        
        public void handleMessage(Message msg) {
        	
        	CommonF.LOGGER.i(TAG, "Network Message Receive Msg.what = " + msg.what);
        	
        	switch(msg.what) {
	        	case 1100 :
	        		// Only a value of 1 turns a flag on. mUseBPProtocol is later passed to
	        		// ItemPurchase, but mUseTCash is not.
	        		mUseTCash = (msg.arg1 == 1);
	        		mUseBPProtocol = (msg.arg2 == 1);
	        		sendItemQuery();
	        		break;
	        		
        		// Re-runs the item query with the stored product fields and leaves the T-cash and
        		// BP flags unchanged.
        		case 1101 : 
        			sendItemQuery();
            		break;
        		
        		case 1102 :
        			closeNetwork();
        			break;
        			
            	case 1103 :
            		if(mClientListener != null) mClientListener.onItemPurchaseComplete();
                   	break;
                   	
            	case 1104 :
                	closeNetwork();
                	
            		if(mHndUI != null) {
            			Message msgUI = mHndUI.obtainMessage(1104, msg.obj);
            			msgUI.sendToTarget();
            		}
                	break;
            	case 1105 :
            		if(mClientListener != null) mClientListener.onItemQueryComplete();
                   	break;
                   	
            	case 1106 :
            		closeNetwork();
            		
            		if(mHndUI != null) {
            			// The payload is attached only when present, so the UI receives 1106
            			// either with an object or with none.
            			if(msg.obj != null) {
            				Message msgUI = mHndUI.obtainMessage(1106, msg.obj);
                			msgUI.sendToTarget();
            			} else {
            				Message msgUI = mHndUI.obtainMessage(1106);
                			msgUI.sendToTarget();
            			}
            		}
            		break;
            	// These three codes only stop the network; neither the UI handler nor the listener
            	// hears of them.
            	case 1107 :
            	case 1108 :
            	case 1109 :
            		closeNetwork();
            		break;
            		
            	case 1117 :
            		closeNetwork();
            		
            		if(mHndUI != null) {
            			Message msgUI = mHndUI.obtainMessage(1117, msg.obj);
        					msgUI.sendToTarget();
            		}
            		break;
            		
            	case 1119 :
            		closeNetwork();
            		
            		if(mHndUI != null) {
        					Message msgUI = mHndUI.obtainMessage(1119);
        					msgUI.sendToTarget();
            		}
            		
            		break;
            	case 1120 :
            		closeNetwork();
            		
            		if(mHndUI != null) {
        					Message msgUI = mHndUI.obtainMessage(1120, msg.obj);
        					msgUI.sendToTarget();
            		}
            		break;
        		// Any other code is treated as an error. A fixed fallback text replaces a null
        		// payload, the code and payload go to the UI handler, and the listener gets
        		// onError(what, arg1). Example: what 2003, arg1 15 and obj null clears the saved
        		// encoded jumin number, sends (2003, fallback text) to the UI and calls
        		// onError(2003, 15).
        		default : 
		            closeNetwork();
		            
		            if(msg.obj == null) msg.obj = "정의되지 않는  에러입니다.";	
		            
		            if(msg.what == 2003 && msg.arg1 == 15) {
			           TPurchase.getDataBackupInstance().SetEncodeJuminNumber(null);
		            }
		            
		            if(mHndUI != null) {
	        			Message msgUI = mHndUI.obtainMessage(msg.what, msg.obj);
	        			mHndUI.sendMessage(msgUI);
		            }
		                
		            if(mClientListener != null) mClientListener.onError(msg.what, msg.arg1);
					break;
            }
        }
	};
    
    /**
     * Handler 생성 및 초기화를 해준다.
     * @param context 사용하고 있는 Context
     * @param handler   UI 쓰레드로 메세지를 보내줄  Handler
     * @param setting 초기화 설정을 위한 setting 값들의 집합.
     * */
    protected static void init(Context context, Handler handler, TPurchaseSetting setting, String mdn, int iCarrier) {
    	// Resets mUseBPProtocol so that a flag set by an earlier 1100 message does not carry into
    	// the next purchase. TIAPBase receives the network handler, so its results come back into
    	// the switch above.
    	mContext = context;
    	mHndUI = handler;
    	mMdn = mdn;
    	mKorTelecom = iCarrier;
    	mUseBPProtocol = false;
    	
    	mClientListener = setting.ClientListener;
    	
    	mBase = new TIAPBase(mContext, mNetworkMessageHandler, setting, mdn);
    }
    
	/**
	 * Device에 설치된 TStore Service 와 Context를 제거해주는 함수 
	 * */
    public static void closeService() {
    	// Stops the network before releasing the service. Once the references are cleared, every
    	// send and close call needs a fresh init.
    	closeNetwork();
    	
    	mBase.ReleaseService();
    	mBase = null;
    	
    	mHndUI = null;
    	mContext = null;
    	
    	mClientListener = null;
    }
    
    /**
     * 네트워크를 중지한다.
     * */
    public static void closeNetwork() {
        // Stops this instance's service, then closes the network state that TIAPBase holds
        // statically.
        mBase.StopService();
        TIAPBase.networkClose();
    }
	
    /**
	 * 해당 상품컨텐츠 및 사용자 정보 전달 후, 결제 진행할 것인지 여부 질의에 대한 요청정보 전송
	 * @param ProductId 상품 Id 
	 * @param ProductName 상품명
	 */
    public static void sendItemInfo(String ProductId, String ProductName) {
    	// Delegates with no transaction id and no billing info, so both are stored as null for the
    	// later requests.
    	sendItemInfo(ProductId, ProductName, null, null);
    }
    
    public static void sendItemInfo(String ProductId, String ProductName, String Tid) {
    	sendItemInfo(ProductId, ProductName, Tid, null);
    }
    
    public static void sendItemInfo(String ProductId, String ProductName, String Tid, String BillingInfo) {
    	mProductID = ProductId;
    	mProductName = ProductName;
    	mTID = Tid;
    	mBPInfo = BillingInfo;
    	
    	// Each request resets mBase before issuing. These stored fields are what sendItemQuery,
    	// sendItemPurchase and sendDataMembership reuse.
    	mBase.Reset();
    	mBase.ItemInfo(mKorTelecom, ProductId, ProductName, Tid, BillingInfo);
    }

    /**
     * 저장된 상품 정보로 상품 질의를 요청한다.
     * */
    public static void sendItemQuery() {
    	mBase.Reset();
    	mBase.ItemQuery(mKorTelecom, mProductID, mProductName, mTID, mBPInfo);
    }

    /**
	 * 저장된 상품 정보로 구매를 요청한다.
	 */
    public static void sendItemPurchase(Boolean bUseTCash) {
    	// T-cash use comes from the caller. The BP protocol flag is whatever the last 1100 message
    	// set, or false after init.
    	mBase.Reset();
    	mBase.ItemPurchase( mProductID, mProductName, mTID, mBPInfo, bUseTCash, mUseBPProtocol);
    }
    
    /**
	 * 음선 결제를 진행한다 
	 */
    public static void sendItemPurchaseByDanal(String Mdn, int TelecomCompany, Boolean bUseTCash) {
    	// Takes the phone number and carrier from the caller instead of the values stored by init;
    	// the product fields still come from sendItemInfo.
    	mBase.Reset();
    	mBase.ItemPurchaseDanal(Mdn, mProductID, mProductName, TelecomCompany, mTID, mBPInfo, bUseTCash);
    }
    
    /**
	 * 전체 구매내역 확인
	 */
    public static void sendItemWholeAuth() {
    	mBase.Reset();
    	mBase.ItemWholeAuth(mKorTelecom);
    }
    
    /**
     * 해당 상품에 대한 구매 이력이 있는지 확인
     * */
    public static void sendItemAuth(String ProductId) {
    	// Like sendItemWholeAuth and sendItemUse, this needs only the carrier code and the given
    	// id, and leaves the stored product fields untouched.
    	mBase.Reset();
    	mBase.ItemAuth(mKorTelecom, ProductId);
    }
    
    public static void sendItemUse(String ProductId) {
    	mBase.Reset();
		mBase.ItemUse(mKorTelecom, ProductId);
    }
    
    protected static void sendDataMembership() {
    	mBase.Reset();
    	// Combines the phone number from init with the product fields stored by the last
    	// sendItemInfo.
    	mBase.Membership(mKorTelecom, mMdn, mProductID, mProductName, mTID, mBPInfo);
    }
    
    public static int getDialogType() {
    	return mDialogType;
    }
    
    public static void setDialogType (int dialogType) {
    	mDialogType = dialogType;
    }
    
    /**
     * Returns the same handler that was given to TIAPBase, so other code can post result codes
     * into the dispatch above.
     */
    public static Handler getNetHandler() { return mNetworkMessageHandler; };
}
