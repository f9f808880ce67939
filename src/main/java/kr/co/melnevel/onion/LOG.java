/*
 * Logs under one tag: info only when `Device.setting.BUILD` is DEBUG, errors always.
 */
package kr.co.melnevel.onion;

import android.util.Log;

public class LOG
{
	private static final String TAG = "[Onion]";
	
	public static void i(String str)
	{
		if( Device.setting.BUILD == Setting.BUILD_MODE.DEBUG )
			Log.i(TAG,str);
	}
	
	public static void e(String str)
	{
		Log.e(TAG,str);
	}
}
