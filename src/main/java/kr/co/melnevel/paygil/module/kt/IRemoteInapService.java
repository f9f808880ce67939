/*
 * Defines a Binder interface with one call that returns a phone-number string across processes.
 * Stub is the service side: onTransact checks the interface token, then writes the result after a
 * no-exception marker. asInterface returns the local object when the binder belongs to this
 * process; otherwise it wraps the binder in Proxy. Proxy writes the token, sends the transaction,
 * then reads the exception marker before the string, in the same order Stub writes them.
 */
package kr.co.melnevel.paygil.module.kt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 원격 서비스에서 전화번호를 조회하기 위한 AIDL 인터페이스 @br>
 */
public interface IRemoteInapService extends IInterface {

	public String getPhoneNumber() throws RemoteException;

	public abstract static class Stub extends Binder implements
			IRemoteInapService {
		private static final String DESCRIPTOR = "kr.co.melnevel.paygil.module.kt.IRemoteInapService";

		/**
		 * Stub and Proxy must use the same code; it is the only transaction Stub handles besides
		 * the descriptor query.
		 */
		static final int TRANSACTION_getPhoneNumber = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteInapService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IRemoteInapService)))
				return ((IRemoteInapService) iin);
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_getPhoneNumber:
				data.enforceInterface(DESCRIPTOR);
				String _result = getPhoneNumber();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IRemoteInapService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public String getPhoneNumber() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getPhoneNumber, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
