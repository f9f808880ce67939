/*
 * Carries the app id, the billing server address and port, and the client listener that
 * TPurchaseServiceNet.init hands to TIAPBase and keeps for callbacks.
 */
package kr.co.melnevel.paygil.module.skt;

public class TPurchaseSetting {
	public String AppID = null;
	public String BP_IP = null;
	public int BP_Port  = 0;
	
	public OnClientListener ClientListener = null;
	
	public TPurchaseSetting(String AppID_, String IP, int Port, OnClientListener cl) {
		AppID = AppID_;
		BP_IP = IP;
		BP_Port = Port;
		ClientListener = cl;
	}
	
	public interface OnClientListener {
    	/**
    	 * Receives msg.what and msg.arg1 of any network code that no other branch matches.
    	 */
    	void onError(int resultCode, int errorCode);
    	
    	void onDlgPurchaseCancel();
    	
    	void onJuminNumberDlgCancel();
    	
    	void onItemPurchaseComplete();
    	
    	void onItemQueryComplete();
    }
}
