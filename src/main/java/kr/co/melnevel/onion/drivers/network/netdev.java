/*
 * Checks connectivity for native code and keeps a turned-on flag, which native code can query as 1
 * or 0. turnOn marks the device on when Wi-Fi, or else mobile data, is connected or connecting; it
 * then shows a toast and posts OnTurnedOnCB with the fixed handle 1. With neither network it
 * clears the flag, shows the network message box and returns EERR. A lazily created singleton
 * holds the flag.
 */
package kr.co.melnevel.onion.drivers.network;

import android.content.Context;
import android.net.ConnectivityManager;

import kr.co.melnevel.onion.Player;

public class netdev {
	private static final int TRUE 		= 1;
	private static final int FALSE 		= 0;
	private static final int ENOERR		= 0;
	private static final int EERR		= -1;

	private static final int NETDEV_HANDLE 	= 1;
	private static final int handle			= NETDEV_HANDLE;
	private static netdev singleton				= null;
	
	private boolean turnedOnFlag;
	
	public static native void OnTurnedOnCB(int handle);
	public static native void OnTurnedOffCB(int handle);

	public static int turnOn() { 
		return getInstance().devTurnOn(); 
	}
	
	public static int turnOff() { 
		return getInstance().devTurnOff(); 
	}
	
	public static int isTurnOn() { 
		return getInstance().devIsTurnOn(); 
	}
	
	private static netdev getInstance() {
		if (singleton == null) {
			singleton = new netdev();
		}
		return singleton;
	}
	
	public netdev() {
		turnedOnFlag 		= false;
	}

	public int devTurnOn(){
		ConnectivityManager cm = (ConnectivityManager)Player.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		int ret;

		// Wi-Fi is checked first, so when both networks are up the Wi-Fi branch is taken.
		if((cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting())){
			turnedOnFlag = true;
			Player.getInstance().Toast("WIFI로 연결되었습니다.");
			PostOnTurnedOnCB();
			ret  = ENOERR;
		} else if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting()) {
			turnedOnFlag = true;
			Player.getInstance().Toast("3G로 연결되었습니다.");
			PostOnTurnedOnCB();
			ret  = ENOERR;
		}  else {
			turnedOnFlag = false;
			NetDevMessageBox();
			ret = EERR;
		}
		return ret;
	}

	/**
	 * No callback is posted and no connection is closed; only later isTurnOn calls see the change.
	 */
	public int devTurnOff(){
		turnedOnFlag = false;
		return ENOERR;
	}

	public int devIsTurnOn(){
		return (turnedOnFlag == true) ? TRUE:FALSE;
	}

	
	private void PostOnTurnedOnCB(){
		Player.getInstance().getHandler().post(new Runnable(){
			public void run(){	
				OnTurnedOnCB(handle);
			}
		});
	}
	
	private void PostOnTurnedOffCB(){
		OnTurnedOffCB(handle);
		Player.getInstance().getHandler().post(new Runnable(){
			public void run(){	
				OnTurnedOffCB(handle);
			}
		});
	}
	public void NetDevMessageBox(){
		Player.getInstance().NetDevMessageBox();
	}
}
