/*
 * Maps integer handles from native code onto AsyncSocket objects and forwards each call, returning
 * EERR for an unknown handle. Every method is synchronized on the class, so calls from all threads
 * run one at a time.
 */
package kr.co.melnevel.onion.drivers.network;

import android.content.Context;
import android.net.ConnectivityManager;

import kr.co.melnevel.onion.Player;
import kr.co.melnevel.onion.drivers.HandleManager;

public class socket {
	private static final boolean DEBUG_LOG		= false;
	private static final int EWOULDBLOCK 	= -45;
	private static final int ENOERR 			= 0;
	private static final int EERR 				= -1;

	private static HandleManager<AsyncSocket> handles = new HandleManager<AsyncSocket>();
	
	public static synchronized int open() {
		AsyncSocket a = new AsyncSocket();
		int h	= handles.alloc(a);
		a.setHandle(h);
		return h;
	}
	
	/**
	 * close does not call AsyncSocket.close, so a connection that is still open is not shut here;
	 * call disconnect first.
	 */
	public static synchronized int close(int h) {
		AsyncSocket a	= handles.free(h);
		if (a == null) {
			return EERR;
		}
		return ENOERR;
	}

	public static synchronized int connect(int h, String ip, int port) {
		ConnectivityManager cm = (ConnectivityManager)Player.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// These servers are refused while on WIFI.
		if((cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting())){
			if ((ip.equals("203.0.113.1") && port == 7110) ||
				(ip.equals("203.0.113.2") && port == 8001)) {
				Player.getInstance().Net3GOnlyMessageBox();
				return EERR;
			}
		}
		// The handle is looked up only after the network check, so a refused address returns EERR
		// even for an unknown handle.
		AsyncSocket a	= handles.lookUp(h);
		if(a == null || !a.connect(ip, port)){
			return EERR;
		}
		return ENOERR;
	}

	public static synchronized int disconnect(int h) {
		AsyncSocket a	= handles.lookUp(h);
		if(a == null){
			return EERR;
		}
		a.close();
		return ENOERR;
	}

	public static synchronized int send(int h, byte[] buf, int len) {
		AsyncSocket a	= handles.lookUp(h);
		if (a == null) {
			return EERR;
		}
		// If a large earlier send is still being written, this call waits in join, and the class
		// lock then holds back every other call here as well.
		return a.send(buf, len);
	}

	public static synchronized int receive(int h, byte[] buf, int len) {
		AsyncSocket a	= handles.lookUp(h);
		if (a == null) {
			return EERR;
		}
		return a.receive(buf, len);
	}
}
