/*
 * Stand-in for the KT in-app SDK's answer from the billing service: a result code and its message.
 * Code "0000" is success.
 */
package com.kt.olleh.inapp.net;

public class Response
{
	public static final String SUCCESS = "0000";

	private final String code;
	private final String message;

	public Response(String code, String message)
	{
		this.code = code;
		this.message = message;
	}

	public boolean isSuccess()
	{
		return SUCCESS.equals(code);
	}

	public String getCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}
}
