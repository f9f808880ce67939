/*
 * Stand-in for the olleh market's remote in-app service: answers this phone's line-1 number. A
 * host hands it to bindService for the IRemoteInapService intent.
 */
package com.kt.olleh.market;

import android.content.Context;
import android.telephony.TelephonyManager;

import kr.co.melnevel.paygil.module.kt.IRemoteInapService;

public class RemoteInapService extends IRemoteInapService.Stub
{
	private final Context context;

	public RemoteInapService(Context context)
	{
		this.context = context;
	}

	public String getPhoneNumber()
	{
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}
}
