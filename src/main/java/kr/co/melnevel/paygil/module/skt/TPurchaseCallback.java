/*
 * Declares the listener TPurchase implements and passes into TPurchaseServiceGui; each method maps
 * to a TPurchaseService dialog or request.
 */
package kr.co.melnevel.paygil.module.skt;

public class TPurchaseCallback {

	public interface OnAuthCheckCompleteListener {
		void onAuthCompleted();
		void onYesNo(String message);
		void onJoin();
		void Purchase(String PID, String PName);
		void PurchasePid(String PID, String PName, String PTID, String BPInfo);
	}
}
