/*
 * Stand-in for LG U+'s bill socket service: a TCP connection to the host and port it is given,
 * read and written for the caller, with the last error's message kept. A host hands it to
 * bindService for the IBillSocket intent.
 */
package com.lguplus.common.bill;

import java.io.IOException;
import java.net.Socket;

public class BillSocketService extends IBillSocket.Stub
{
	private Socket socket = null;
	private String lastError = null;

	public boolean connect(String appId, String host, int port)
	{
		try
		{
			socket = new Socket(host, port);
			return true;
		}
		catch (IOException e)
		{
			lastError = appId + ": " + host + ":" + port + " " + e.getMessage();
			return false;
		}
	}

	public void close()
	{
		try
		{
			if (socket != null)
			{
				socket.close();
			}
		}
		catch (IOException e)
		{
			lastError = e.getMessage();
		}
	}

	public int readBytes(byte[] buffer)
	{
		try
		{
			return socket.getInputStream().read(buffer);
		}
		catch (IOException e)
		{
			lastError = e.getMessage();
			return -1;
		}
	}

	public void writeByOffset(byte[] buffer, int offset, int length)
	{
		try
		{
			socket.getOutputStream().write(buffer, offset, length);
		}
		catch (IOException e)
		{
			lastError = e.getMessage();
		}
	}

	public String getLastErrorMsg()
	{
		return lastError;
	}
}
