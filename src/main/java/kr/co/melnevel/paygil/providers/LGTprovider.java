/*
 * Asks the user to approve a purchase through a confirmation dialog and, while a purchase is in
 * progress, lends callers a BillSocket backed by a bound billing service. OK sets the purchasing
 * flag and reports onPurchasable(0); cancel reports 1. confirmPurchase or cancelPurchase then
 * clears the flag, shows a toast and reports onComplete with 0 or 1. getBillSocket returns the
 * socket only between OK and that completion call. init builds the single instance once and
 * ignores later calls.
 */
package kr.co.melnevel.paygil.providers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.lguplus.common.bill.IBillSocket;

import java.net.Socket;

import kr.co.melnevel.paygil.BillSocket;
import kr.co.melnevel.paygil.PayGil;
import kr.co.melnevel.paygil.Provider;
import kr.co.melnevel.paygil.Setting.ProviderSetting;

public class LGTprovider extends Provider {
	public static class Setting implements ProviderSetting {
		
		public String AppID = null;
		
		public Setting(String AppID) {
			this.AppID = AppID;
		}
		
		public boolean isDeviceSupport(Activity activity) {
			// 특별히 다른 체크를 할게 없으므로 넘어간다.
			return true;
		}
	}
	
	private static LGTprovider mInstance = null;
	private Activity mActivity = null;
	private Setting mSetting = null;
	private PayGil.IPayGilListener mListener = null;
	private AlertDialog.Builder mPurchaseDialog = null;
	private boolean mIsPurchasing = false;
	private LGBillSocket mLGBillSocket = null;
	
	/**
	 * setListener must be called before the dialog is answered, because both buttons and both
	 * completion methods call mListener.
	 */
	LGTprovider( Activity activity, ProviderSetting setting ) {
		mActivity = activity;
		mSetting = (Setting)setting;
		mPurchaseDialog = new AlertDialog.Builder(mActivity);
		mPurchaseDialog.setCancelable(false);
		mPurchaseDialog.setTitle("LGT provider");
		mPurchaseDialog.setMessage("결제 하시겠습니까?");
		mPurchaseDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mIsPurchasing = true;
				mListener.onPurchasable( new PayGil.Result( 0 ) );
			}
		});
		mPurchaseDialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mListener.onPurchasable( new PayGil.Result( 1 ) );
			}
		});
		// The socket binds its service as soon as the provider is built, so the binding is already
		// under way before any purchase starts.
		mLGBillSocket = new LGBillSocket();
	}

	public static void init(Activity activity, ProviderSetting setting) {
		if( null == mInstance ) {
			mInstance = new LGTprovider( activity, setting );
		}
	}
	public static Provider get() {
		return mInstance;
	}

	public void setListener( PayGil.IPayGilListener listener ) {
		mListener = listener;
	}
	public boolean checkPurchasable( String productId, int pricePoint ) {
		mPurchaseDialog.show();
		return true;
	}
	public boolean confirmPurchase() {
		// 결제 성공을 알림
		mIsPurchasing = false;
		Toast toast = Toast.makeText(mActivity, "결제 확인", Toast.LENGTH_SHORT);
		toast.show();
		mListener.onComplete( new PayGil.Result( 0 ) );
		return true;
	}
	public boolean cancelPurchase() {
		// 결제 취소를 알림
		mIsPurchasing = false;
		Toast toast = Toast.makeText(mActivity, "결제 취소", Toast.LENGTH_SHORT);
		toast.show();
		mListener.onComplete( new PayGil.Result( 1 ) );
		return true;
	}
	public BillSocket getBillSocket( ) {
		if( mIsPurchasing ) return mLGBillSocket;
		else {
			return null;
		}
	}
	class LGBillSocket implements BillSocket {
		private IBillSocket billSocket = null;
		private BillServiceConnection billCon = null;
		LGBillSocket() {
			billCon = new BillServiceConnection();
			// The intent's action is the IBillSocket interface name, and its target package is
			// that interface's package; BIND_AUTO_CREATE starts the service if needed. billSocket
			// stays null until onServiceConnected runs.
			mActivity.bindService(new Intent(IBillSocket.class.getName()).setPackage(IBillSocket.class.getPackage().getName()), billCon, Context.BIND_AUTO_CREATE);
		}
		@Override
		public boolean connect( String hostAddress, int port ) {
			// Any failure, including a call made before the service has connected, yields false
			// instead of an exception.
			boolean ret;
			try {
				ret = billSocket.connect( mSetting.AppID, hostAddress, port );
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
			return ret;
		}
		@Override
		public void close( ) {
			try {
				billSocket.close();
			} catch( Exception e ) {
				e.printStackTrace();
			}
		}
		@Override
		public int read( byte[] buffer ) {
			int readBytes;
			try {
				readBytes = billSocket.readBytes( buffer );
			} catch (Exception e) {
				e.printStackTrace();
				readBytes = -1;
			}
			return readBytes;
		}
		@Override
		public int write( byte[] buffer, int length ) {
			// Writes the first length bytes and returns length on success or -1 on any failure,
			// never a partial count.
			try {
				billSocket.writeByOffset( buffer, 0, length );
			} catch (Exception e) {
				e.printStackTrace();
				length = -1;
			}
			return length;
		}
		@Override
		public String getLastErrorMsg( ) {
			String errorMessage;
			try {
				errorMessage = billSocket.getLastErrorMsg( );
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = null;
			}
			return errorMessage;
		}
		/**
		 * Unbinds the service connection made in the constructor.
		 */
		public void finalize( ) {
			mActivity.unbindService(billCon);
		}
	
		class BillServiceConnection implements ServiceConnection {
			public void onServiceConnected(ComponentName name, IBinder boundService) {
				// Keeps the first binder; a later connection is ignored until a disconnect has
				// reset billSocket to null.
				if(billSocket == null) {
					billSocket = IBillSocket.Stub.asInterface( boundService );
				}
			}
			public void onServiceDisconnected(ComponentName name) {
				billSocket = null;
			}
		}
	}
	/**
	 * Implements the same BillSocket contract over a plain TCP socket opened directly to the given
	 * host and port, with no app id and no tracked error text.
	 */
	class LGtestBillSocket implements BillSocket {
		private Socket billSocket = null;
		@Override
		public boolean connect( String hostAddress, int port ) {
			boolean ret;
			try {
				billSocket = new Socket( hostAddress, port );
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
			return ret;
		}
		@Override
		public void close( ) {
			// Closing before a successful connect hits a null socket, and that failure is only
			// logged.
			try {
				billSocket.close();
			} catch( Exception e ) {
				e.printStackTrace();
			}
		}
		@Override
		public int read( byte[] buffer ) {
			int readBytes;
			try {
				// Reads at most one buffer per call from the socket's own stream, which stays open
				// for the next read. -1 covers both end of stream and failure.
				readBytes = billSocket.getInputStream().read( buffer );
			} catch (Exception e) {
				e.printStackTrace();
				readBytes = -1;
			}
			return readBytes;
		}
		@Override
		public int write( byte[] buffer, int length ) {
			try {
				billSocket.getOutputStream().write( buffer, 0, length );
			} catch (Exception e) {
				e.printStackTrace();
				length = -1;
			}
			return length;
		}
		@Override
		public String getLastErrorMsg( ) {
			// No error text is kept for this socket, so the same fixed string is always returned.
			return "Un available.";
		}
	}
}
