package kr.co.melnevel.onion.drivers;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Input-method driver. It keeps the activity and the layout that screen hands it.
 */
public class imm {
    private static Activity    mActivity   = null;
    private static FrameLayout mLayout     = null;

    public static void initialize(Activity activity, FrameLayout layout) {
        mActivity = activity;
        mLayout   = layout;
    }
}
