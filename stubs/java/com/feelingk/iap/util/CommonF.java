/*
 * Stand-in for the T store IAP library's CommonF: logging, the carrier and MDN from the SIM, and
 * transaction ids.
 */
package com.feelingk.iap.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

public class CommonF
{
	public static class LOGGER
	{
		public static void i(String tag, String msg)
		{
			Log.i(tag, msg);
		}

		public static void e(String tag, String msg)
		{
			Log.e(tag, msg);
		}
	}

	/**
	 * 1 SK Telecom, 2 KT, 3 LG U+, 0 any other SIM.
	 */
	public static int getCarrier(Activity activity)
	{
		String operator = telephony(activity).getSimOperator();
		if ("45005".equals(operator) || "45011".equals(operator))
		{
			return 1;
		}
		if ("45002".equals(operator) || "45004".equals(operator) || "45008".equals(operator))
		{
			return 2;
		}
		if ("45006".equals(operator))
		{
			return 3;
		}
		return 0;
	}

	public static String getMDN(Activity activity, int telecom)
	{
		String number = telephony(activity).getLine1Number();
		if (number != null && number.startsWith("+82"))
		{
			number = "0" + number.substring(3);
		}
		return number;
	}

	public static String getTID(Activity activity, String pid)
	{
		return pid + "_" + UUID.randomUUID().toString().replace("-", "");
	}

	private static TelephonyManager telephony(Activity activity)
	{
		return (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
