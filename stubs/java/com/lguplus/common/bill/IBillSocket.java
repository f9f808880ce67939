/*
 * Stand-in for LG U+'s bill socket service interface, as a caller binds and calls it.
 */
package com.lguplus.common.bill;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBillSocket extends IInterface
{
	boolean connect(String appId, String host, int port) throws RemoteException;
	void close() throws RemoteException;
	int readBytes(byte[] buffer) throws RemoteException;
	void writeByOffset(byte[] buffer, int offset, int length) throws RemoteException;
	String getLastErrorMsg() throws RemoteException;

	public abstract static class Stub extends Binder implements IBillSocket
	{
		private static final String DESCRIPTOR = "com.lguplus.common.bill.IBillSocket";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static IBillSocket asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			// A binder from another process gives null here, whereas AIDL-generated stubs wrap it
			// in a proxy.
			return (IBillSocket) obj.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder()
		{
			return this;
		}
	}
}
