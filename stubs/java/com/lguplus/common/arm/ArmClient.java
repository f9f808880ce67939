/*
 * Stand-in for LG U+'s licence (ARM) client. It always refuses: checkLicense answers
 * NOT_INSTALLED, LG U+'s market is not installed.
 */
package com.lguplus.common.arm;

import android.content.Context;

public class ArmClient
{
	public static final int ALLOWED = 0;
	public static final int NOT_PURCHASED = -1;
	public static final int NOT_INSTALLED = -2;

	public static int checkLicense(Context context, String appId)
	{
		return NOT_INSTALLED;
	}
}
