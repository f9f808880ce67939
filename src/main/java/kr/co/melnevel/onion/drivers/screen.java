/*
 * Owns the full-display ARGB bitmap that native code draws into and the ImageView that shows it.
 * initialize builds the single instance and installs a FrameLayout as the activity's content;
 * before that the static calls return 0 or null, or do nothing. updateRect copies pixels into the
 * bitmap on the caller's thread and posts a view refresh to Player's handler, while flush only
 * reposts the refresh.
 */
package kr.co.melnevel.onion.drivers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kr.co.melnevel.onion.DelayUI;
import kr.co.melnevel.onion.Player;

public class screen {
    private static  screen     instance    = null;
    private         int        mWidth      = 0;
    private         int        mHeight     = 0;
    private         FrameLayout    mLayout = null;
    private         ImageView      mView   = null;
    private         Bitmap         mBitmap = null;

    private boolean mIsFirst = false;

    public static void initialize(Activity activity) {
        if (instance == null) {
            instance = new screen(activity);
        }
    }
	
	public static int getWidth() {
		return (instance == null) ? 0 : instance.mWidth;
	}

	public static int getHeight() {
		return (instance == null) ? 0 : instance.mHeight;
	}

	public static void updateRect(int[] pixels, int x, int y, int w, int h) {
        if (instance != null) {
            instance.update(pixels, x, y, w, h);
        }
    }

	public static void flush() {
		if (instance != null) {
            instance.update();
        }
	}

	public static Bitmap getBitmap() {
        return (instance == null) ? null : instance.mBitmap;
    }

    screen(Activity activity) {
        mLayout = new FrameLayout(activity);
        
        // imm is given the activity and layout before the image view is added.
        imm.initialize(activity, mLayout);
        
        mView  	= new ImageView(activity);
        mLayout.addView(mView);
        activity.setContentView(mLayout);
        
        DisplayMetrics dm = new DisplayMetrics(); 
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width and height come from the default display's metrics, so the bitmap matches the
        // screen's pixel size.
        mWidth  = dm.widthPixels;
        mHeight = dm.heightPixels;
        
        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
    }

    private void update(int[] pixels, int x, int y, int w, int h) {
        // The first frame hides the DelayUI overlay; mIsFirst limits this to one call.
        if (!mIsFirst) {
            DelayUI.getInstance().hide();
            mIsFirst = true;
        }

    	// The source rows are mWidth apart starting at index 0, so row r of the rect begins at
    	// pixels[r*mWidth]. A rect outside the bitmap throws.
    	mBitmap.setPixels(pixels, 0, mWidth, x, y, w, h);

    	Player.getInstance().getHandler().post(new Runnable() {
    		@Override
    		public void run() {
    			try {
    			    // Any Throwable from the view is caught and printed, so the posted task ends
    			    // quietly.
    			    mView.setImageBitmap(mBitmap);
    			} catch (Throwable thr) {
    			    thr.printStackTrace();
    			}
    		}
    	});
	}

    private void update() {
        Player.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    mView.setImageBitmap(mBitmap);
                } catch (Throwable thr) {
                    thr.printStackTrace();
                }
            }
        });
    }
}
