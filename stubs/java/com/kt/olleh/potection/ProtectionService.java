/*
 * Stand-in for KT's licence server client (olleh market's app protection). It always refuses:
 * verifyApp answers -3, the olleh market is not installed.
 */
package com.kt.olleh.potection;

import android.content.Context;

public class ProtectionService
{
	private static final int NOT_INSTALLED = -3;

	public static ProtectionService getProtection()
	{
		return new ProtectionService();
	}

	public int verifyApp(Context context)
	{
		return NOT_INSTALLED;
	}
}
