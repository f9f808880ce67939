/*
 * Abstract base for vendor-specific device implementations, chosen once per process.
 * `getInstance(Activity, Setting)` stores both in statics, then asks each VendorSetting in list
 * order whether it supports the device, and the first match creates the singleton. With no match,
 * it shows a dialog that can only exit the process and falls back to DELEGATEdevice. Subclasses
 * supply the lifecycle hooks, while key and touch events go to Player.
 */
package kr.co.melnevel.onion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

import kr.co.melnevel.onion.target.DELEGATEdevice;

public abstract class Device
{
	protected static Activity activity = null;
	/**
	 * Public because LOG.i reads its BUILD flag, so LOG.i needs this set first.
	 */
	public static Setting setting = null;
	private static Device singleton = null;
	public static Device getInstance(Activity act,Setting set)
	{
		if( singleton == null )
		{
			activity = act;
			setting = set;
			ArrayList<Setting.VendorSetting> settings = set.getSettings();
			//디바이스 정보를 가져와 벤더별로 Device 인스턴스를 생성
			for( int i = 0 ; i < settings.size() ; i++ )
			{
				if( settings.get(i).isDeviceSupport(act) )
				{
					singleton = settings.get(i).createInstance();
					return singleton;
				}
			}

			UnAuthorizedMessageBox( act );
			// Returned at once while the dialog is still open; the process keeps running until the
			// button is pressed.
			singleton = new DELEGATEdevice();
			return singleton;
		}
		else
		{
			// A repeat call ignores its arguments and keeps the first activity, setting and
			// instance.
			LOG.e("Device.getInstance(Setting)이 중복되어 호출되었습니다.");
		}
		return singleton;
	}
	public static Device getInstance()
	{
		if( singleton == null )
		{
			// Returns null in this case.
			LOG.e("Device.getInstance(Setting)이 호출되지 않았습니다.");
		}
		return singleton;
	}
	public static void UnAuthorizedMessageBox(Activity activity)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setMessage("허가되지 않은 단말입니다.");
		alert.setCancelable(false);
		alert.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			// Consuming every key, back included, leaves the button as the only way out.
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
			{
				return true;
			}} );
		alert.setPositiveButton("확인", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				System.exit(0);
			}
		} );

		alert.show();
	}

	/////////////////////////Androiod Life Cycle/////////////////////////////////////////
	public abstract void onCreate();
	public abstract void onDestroy();
	public abstract void onResume();
	public abstract void onPause();
	
	/**
	 * `Player.getInstance()` creates a Player if none exists, so this never forwards to null.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		return Player.getInstance().onKeyDown(keyCode);
	}
	public boolean onKeyUp(int keyCode, KeyEvent msg)
	{
		return Player.getInstance().onKeyUp(keyCode);
	}
	public boolean onTouchEvent(MotionEvent event)
	{
		return Player.getInstance().onTouchEvent(event);
	}
}
