/*
 * Device variant with no vendor check. Each lifecycle callback is forwarded straight to the Player
 * singleton, and its Setting reports every device as supported.
 */
package kr.co.melnevel.onion.target;

import android.app.Activity;

import kr.co.melnevel.onion.Device;
import kr.co.melnevel.onion.Player;

public class DELEGATEdevice extends Device
{
	@Override
	public void onCreate()
	{
		// onRT0 receives the activity before onStart runs, the same order the other device
		// variants use.
		Player.getInstance().onRT0(activity);
		Player.getInstance().onStart();
	}


	@Override
	public void onResume()
	{
		Player.getInstance().onResume();
	}


	@Override
	public void onPause()
	{
		Player.getInstance().onPause();
	}


	@Override
	public void onDestroy()
	{
		Player.getInstance().onStop();
	}


	//==============================================================================================
	// Setting Class
	//==============================================================================================
	static public class Setting implements kr.co.melnevel.onion.Setting.VendorSetting
	{
		public Setting()
		{
		}

		public boolean isDeviceSupport(Activity activity)
		{
			return true;
		}

		public Device createInstance()
		{
			return new DELEGATEdevice();
		}
	}
}
