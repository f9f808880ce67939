/*
 * Bridges native purchase calls to the PayGil library. check, confirm and cancel post their work
 * to Player's handler and return ENOERR at once, and results reach native code later through
 * OnPurchasableCB, OnCompleteCB and OnCancelCB. init must run first so that mListener receives the
 * library's callbacks.
 */
package kr.co.melnevel.onion.drivers;

import kr.co.melnevel.onion.Player;
import kr.co.melnevel.paygil.PayGil;

public class payment {
    private static final int EERR    = -1;
    private static final int ENOERR  = 0;

    public static int init (String appID) {
        PayGil.getInstance().registerListener(mListener);
        return ENOERR;
    }

    /**
     * Returns ENOERR with no other work; the listener stays registered.
     */
    public static int finl () {
        return ENOERR;
    }

    public static int check (final String productName, final int price) {
        Player.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A false return is reported as EERR right away; otherwise the outcome arrives
                // through mListener.onPurchasable.
                if (PayGil.getInstance().checkPurchasable(productName, price) == false) {
                    OnPurchasableCB(EERR);
                }
            }
        });

        return ENOERR;
    }

    public static int confirm () {
        Player.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (PayGil.getInstance().confirmPurchase() == false ) {
                    OnCompleteCB(EERR);
                }
            }
        });

        return ENOERR;
    }

    public static int cancel () {
        Player.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // OnCancelCB is called after every cancel, with no result check.
                PayGil.getInstance().cancelPurchase();
                OnCancelCB();
            }
        });

        return ENOERR;
    }

    public static native void OnPurchasableCB (int errorCode);
    public static native void OnCompleteCB (int errorCode);
    public static native void OnCancelCB ();



    /**
     * Collapses any nonzero PayGil result to EERR, so native code sees only 0 or -1.
     */
    static PayGil.IPayGilListener mListener = new PayGil.IPayGilListener() {
        @Override
        public void onPurchasable (PayGil.Result errorCode) {
            if (errorCode.toInt() == ENOERR) {
                OnPurchasableCB(ENOERR);
            } else {
                OnPurchasableCB(EERR);
            }

        }

        @Override
        public void onComplete (PayGil.Result errorCode) {
            if (errorCode.toInt() == ENOERR) {
                OnCompleteCB(ENOERR);
            } else {
                OnCompleteCB(EERR);
            }
        }
    };
}
