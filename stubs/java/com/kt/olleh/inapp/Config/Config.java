/*
 * Stand-in for the KT in-app SDK's configuration: its global debug flag.
 */
package com.kt.olleh.inapp.Config;

public class Config
{
	public static boolean DEBUG = false;
}
