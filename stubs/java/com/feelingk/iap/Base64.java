/*
 * Stand-in for the T store IAP library's Base64: decoding handed on to the JDK's.
 */
package com.feelingk.iap;

public class Base64
{
	public static byte[] decode(String text)
	{
		return java.util.Base64.getDecoder().decode(text);
	}
}
