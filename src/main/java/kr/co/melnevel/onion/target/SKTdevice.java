/*
 * Forwards the activity lifecycle to the Player singleton for one carrier, and opens that
 * carrier's store app on a product page. onCreate hands Player the activity and then starts it,
 * onResume and onPause pass straight through, and onDestroy stops the player. The nested Setting
 * is the vendor setting: isDeviceSupport accepts the device by its SIM operator code, and
 * createInstance builds a device that holds that setting.
 */
package kr.co.melnevel.onion.target;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import kr.co.melnevel.onion.Device;
import kr.co.melnevel.onion.Player;

public class SKTdevice extends Device
{
	private Setting	mSetting	= null;

	public SKTdevice(Setting setting)
	{
		this.mSetting = setting;
	}

	@Override
	public void onCreate()
	{
		// The activity goes to Player first, and only then does onStart run.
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
		// Destroying the device stops the player, where onPause above only pauses it.
		Player.getInstance().onStop();
	}

	/**
	 * Opens the T store app on the product page of appkey.
	 */
	public static void ConnectTStore(String appkey)
	{
		// For appkey "123" the URI is "PRODUCT_VIEW/123/0". The store receives it as the bytes of
		// that string in the platform's default charset.
		String strMsg = "PRODUCT_VIEW/" + appkey + "/0";
		Intent intent = new Intent();
		// If a store activity is already on top of the task, SINGLE_TOP reuses it instead of
		// stacking another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClassName("com.skt.skaf.A000Z00040","com.skt.skaf.A000Z00040.A000Z00040");
		intent.setAction("COLLAB_ACTION");
		intent.putExtra("com.skt.skaf.COL.URI",strMsg.getBytes());
		intent.putExtra("com.skt.skaf.COL.REQUESTER","A000Z00040");
		// The store is started from Player's activity, not from any activity of this device, so
		// Player must already hold one.
		Player.getInstance().getActivity().startActivity(intent);
	}
	//==============================================================================================
	// Setting Class
	//==============================================================================================
	static public class Setting implements kr.co.melnevel.onion.Setting.VendorSetting
	{
		public String AppID	= null;

		public Setting(String AppID)
		{
			this.AppID = AppID;
		}

		public boolean isDeviceSupport(Activity activity)
		{
			TelephonyManager manager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);

			String operator = manager.getSimOperator();

			// The device is supported only when the SIM operator code equals one of these two
			// values. Any other code returns false.
			if(	operator.equals("45005") ||
				operator.equals("45011"))
			{
				return true;
			}
			return false;
		}

		public Device createInstance()
		{
			return new SKTdevice(this);
		}
	}
}
