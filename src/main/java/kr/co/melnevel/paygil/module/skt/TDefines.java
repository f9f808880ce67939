/*
 * Holds the debug and release gateway host names and a static debug flag, which
 * TPurchase.initialize sets from its isDebug argument.
 */
package kr.co.melnevel.paygil.module.skt;

public class TDefines {
	static public final String IAP_GW_IP_DEBUG = "iapdev.tstore.co.kr";
	static public final String IAP_GW_IP_RELEASE = "iap.tstore.co.kr";
	
	private static boolean mIsDebugging = false;

	static public void setDebugging(boolean isDebug) {
		mIsDebugging = isDebug;
	}

	static public boolean isDebugging() {
		return mIsDebugging;
	}
}
