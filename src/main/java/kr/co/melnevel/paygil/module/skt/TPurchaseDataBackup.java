/*
 * Holds the purchase dialog state that TPurchase shares statically through getDataBackupInstance.
 * TPurchaseService reads the state code, messages, product item and BP flag to reopen a dialog on
 * resume, and TPurchase reads the encoded identity number to decide whether an identity check is
 * needed.
 */
package kr.co.melnevel.paygil.module.skt;

import com.feelingk.iap.gui.data.PurchaseItem;

public class TPurchaseDataBackup {
	/**
	 * 100 means no dialog to restore, so TPurchase.popPurchaseResumeScreen returns early on it.
	 */
	private int mPurchaseState = 100;	// Default :: PURCHASE_NONE
	private String mProductID = null;
	
	private PurchaseItem mProductItemInfo = null;		// for DIALOG_TYPE_PURCHASE
	private String mNetworkMessage = null;				// for DIALOG_TYPE_NETWORK_MESSAGE
	private String mErrorMessage = null;   				// for DIALOG_TYPE_ERROR_MESSAGE
	private Boolean mbUseBPProtocol = false;
	/**
	 * Null means no identity number yet, which makes carriers other than code 1 show the identity
	 * dialog before any request.
	 */
	private String mEncodeJuminNumber = null;
	
	public TPurchaseDataBackup() {
		
	}
	
	public void SetPurchaseState(int nState) {
		mPurchaseState = nState;
	}
	
	public int GetPurchaseState() {
		return mPurchaseState;
	}
	
	public void SetProductID(String strID) {
		mProductID = strID;
	}
	
	public String GetProductID() {
		return mProductID;
	}
	
	public void SetProductItemInfo(PurchaseItem ProductInfo) {
		mProductItemInfo = ProductInfo;
	}
	
	public PurchaseItem GetProductItemInfo() {
		return mProductItemInfo; 
	}
	
	public void SetNetworkMessage(String NetworkMessage) {
		mNetworkMessage = NetworkMessage; 
	}
	
	public String GetNetworkMessage() {
		return mNetworkMessage;
	}
	
	public void SetErrorMessage(String ErrorMessage) {
		mErrorMessage = ErrorMessage;
	}
	
	public String GetErrorMessage() {
		return mErrorMessage;
	}
	
	public void SetUseBPProtocol(boolean bUse) {
		mbUseBPProtocol = bUse;
	}
	
	public boolean GetUseBPProtocol() {
		return mbUseBPProtocol;
	}
	
	public void SetEncodeJuminNumber(String strEncNumber) {
		mEncodeJuminNumber = strEncNumber;
	}
	
	public String GetEncodeJuminNumber() {
		return mEncodeJuminNumber;
	}
}
