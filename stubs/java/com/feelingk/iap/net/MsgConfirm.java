/*
 * Stand-in for the T store IAP library's MsgConfirm: the gateway's result message, in MS949.
 */
package com.feelingk.iap.net;

public class MsgConfirm
{
	private final byte[] msg;

	public MsgConfirm(byte[] msg)
	{
		this.msg = msg;
	}

	public byte[] getMsg()
	{
		return msg;
	}
}
