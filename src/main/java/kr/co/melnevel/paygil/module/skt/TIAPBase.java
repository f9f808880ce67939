/*
 * Every public request ends up in send, which numbers the request, records its parameters and
 * starts a worker thread. The worker asks the shared gateway and passes the answer to deliver.
 * mRequestNo links the two sides: only the answer to the newest request is posted, and StopService
 * or ReleaseService discard the one in flight. The gateway connection is static, shared by all
 * instances until networkClose.
 */
package kr.co.melnevel.paygil.module.skt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.feelingk.iap.net.ItemInfoConfirm;
import com.feelingk.iap.net.MsgConfirm;
import com.feelingk.iap.net.PurchaseParam;
import com.feelingk.iap.util.CommonF;
import com.skt.tstore.iap.IapGateway;

/**
 * IAP network core. Each request runs on its own thread against the T store IAP gateway (the BP
 * server when the BP protocol is on), and the gateway's answer reaches the handler as a message:
 * 11xx on success, 2000 to 2009 with arg1 the reason and obj the text on failure.
 */
public class TIAPBase {
	static final String TAG = "TIAPBase";
	private static final int IAP_GW_PORT = 443;

	private static IapGateway mGateway = null;

	private Context mContext = null;
	private Handler mHandler = null;
	private TPurchaseSetting mSetting = null;
	private String mMdn = null;

	/**
	 * Number of the request whose answer is awaited; StopService moves it on so that the answer
	 * is dropped.
	 */
	private int mRequestNo = 0;
	/**
	 * Holds the parameters of the latest request, sent back as obj of a 1120 answer.
	 */
	private PurchaseParam mRequest = null;

	public TIAPBase(Context context, Handler handler, TPurchaseSetting setting, String mdn) {
		mContext = context;
		mHandler = handler;
		mSetting = setting;
		mMdn = mdn;
	}

	/**
	 * After a Reset, a 1120 answer carries null.
	 */
	public synchronized void Reset() {
		mRequest = null;
	}

	public void ItemInfo(int telecom, String pid, String pname, String tid, String bpInfo) {
		send("ItemInfo", mMdn, pid, pname, tid, bpInfo, false);
	}

	public void ItemQuery(int telecom, String pid, String pname, String tid, String bpInfo) {
		send("ItemQuery", mMdn, pid, pname, tid, bpInfo, false);
	}

	public void ItemPurchase(String pid, String pname, String tid, String bpInfo, Boolean useTCash, Boolean useBP) {
		send("ItemPurchase", mMdn, pid, pname, tid, bpInfo, useBP);
	}

	public void ItemPurchaseDanal(String mdn, String pid, String pname, int telecom, String tid, String bpInfo, Boolean useTCash) {
		// Uses the mdn passed here instead of the one from the constructor, and never goes to the
		// BP server.
		send("ItemPurchase", mdn, pid, pname, tid, bpInfo, false);
	}

	public void ItemWholeAuth(int telecom) {
		send("ItemWholeAuth", mMdn, null, null, null, null, false);
	}

	public void ItemAuth(int telecom, String pid) {
		send("ItemAuth", mMdn, pid, null, null, null, false);
	}

	public void ItemUse(int telecom, String pid) {
		send("ItemUse", mMdn, pid, null, null, null, false);
	}

	public void Membership(int telecom, String mdn, String pid, String pname, String tid, String bpInfo) {
		send("Membership", mdn, pid, pname, tid, bpInfo, false);
	}

	public synchronized void StopService() {
		// For example, with request 3 in flight the count becomes 4, so deliver drops the answer
		// tagged 3.
		mRequestNo++;
	}

	public synchronized void ReleaseService() {
		// Also drops the handler and context, so no later answer is posted, not even that of a new
		// request.
		mRequestNo++;
		mHandler = null;
		mContext = null;
	}

	public static synchronized void networkClose() {
		if (mGateway != null) {
			mGateway.close();
			mGateway = null;
		}
	}

	private static synchronized IapGateway gateway(String host, int port) {
		// The first caller's host and port make the connection. Later callers get that same
		// connection back whatever host they pass, until networkClose clears it.
		if (mGateway == null) {
			mGateway = IapGateway.connect(host, port);
		}
		return mGateway;
	}

	private synchronized void send(final String command, final String mdn, final String pid, String pname, String tid, String bpInfo, boolean useBP) {
		// Taken under the lock, so each request gets a distinct number, and only the newest number
		// is accepted by deliver.
		final int requestNo = ++mRequestNo;
		// The BP server is used only when the caller asks for it and a BP address is set.
		// Otherwise the default gateway is asked.
		final boolean toBP = useBP && mSetting.BP_IP != null;
		mRequest = new PurchaseParam(pid, pname, tid, bpInfo);
		CommonF.LOGGER.i(TAG, command + " pid=" + pid);

		// The gateway is asked off the caller's thread. synchronized covers only this setup, not
		// the network wait.
		new Thread(new Runnable() {
			public void run() {
				IapGateway.Answer answer;
				if (toBP) {
					answer = gateway(mSetting.BP_IP, mSetting.BP_Port).ask(mSetting.AppID, mdn, command, pid);
				} else {
					// Debug mode picks the debug gateway address. The port is 443 either way.
					answer = gateway(TDefines.isDebugging() ? TDefines.IAP_GW_IP_DEBUG : TDefines.IAP_GW_IP_RELEASE, IAP_GW_PORT).ask(mSetting.AppID, mdn, command, pid);
				}
				deliver(requestNo, answer);
			}
		}, TAG).start();
	}

	private synchronized void deliver(int requestNo, IapGateway.Answer answer) {
		// Stale answers are dropped: a newer send, StopService or ReleaseService has changed the
		// number, or ReleaseService has cleared the handler.
		if (requestNo != mRequestNo || mHandler == null) {
			return;
		}
		Message msg = mHandler.obtainMessage(answer.what);
		// Codes from 2000 up are failures. The reason goes in arg1 and the text in obj.
		if (answer.what >= 2000) {
			msg.arg1 = answer.reason;
			msg.obj = answer.text;
		} else if (answer.item != null) {
			// Only the first four item fields are passed on.
			msg.obj = new ItemInfoConfirm(answer.item[0], answer.item[1], answer.item[2], answer.item[3]);
		} else if (answer.message != null) {
			msg.obj = new MsgConfirm(answer.message);
		} else if (answer.what == 1120) {
			// A 1120 answer with neither item nor message carries the stored request parameters.
			msg.obj = mRequest;
		}
		msg.sendToTarget();
	}
}
