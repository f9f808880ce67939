/*
 * Plays a looping eight-frame processing animation centred on the screen driver's bitmap. The
 * constructor loads the frames from assets and wraps `screen.getBitmap()` in a Canvas, so
 * `screen.initialize` must already have run. `show()` starts a runnable that draws one frame,
 * flushes the screen and reposts itself every 125 ms on this object's Handler. `hide()` only
 * clears the run flag, so the chain ends after its next pass. The frame index persists across hide
 * and show, so a new run resumes mid-cycle.
 */
package kr.co.melnevel.onion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;

import java.io.InputStream;

import kr.co.melnevel.onion.drivers.screen;

public class DelayUI
{
	/**
	 * Created by the first `getInstance(Activity)`; the no-argument `getInstance()` returns null
	 * until then.
	 */
	private static DelayUI singleton = null;
	/**
	 * Frames in play order; a frame whose load did not complete stays null.
	 */
	private Bitmap img[] = new Bitmap[8];	
	private int currentImg = 0;
	/**
	 * Draws into the screen driver's shared bitmap; it stays null if any asset load throws,
	 * because it is built after all eight loads.
	 */
	private Canvas canvas;
	public static DelayUI getInstance(Activity activity)
	{
		if( singleton == null )
		{
			singleton = new DelayUI(activity);
		}
		return singleton;
	}
	
	public static DelayUI getInstance()
	{
		return singleton;
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs this object, so
	 * every frame is drawn on that thread.
	 */
	private final Handler mHandler = new Handler();
	private boolean mIsRun = false;
	
	private Runnable update = new Runnable()
	{
		@Override
		public void run()
		{
			// At 125 ms per frame, one full cycle of eight frames takes one second.
			int imgWidth = img[currentImg].getWidth();
			int imgHeight = img[currentImg].getHeight();
			// Centring example: canvas 480 wide, frame 100 wide gives (480 - 100) >> 1 = 190; a
			// frame larger than the canvas gets a negative offset and is cut equally on both
			// sides.
			int PosX = (canvas.getWidth() - imgWidth) >> 1;
			int PosY = (canvas.getHeight() - imgHeight) >> 1;
			// Source and destination are the same size, so the frame is drawn unscaled.
			canvas.drawBitmap(img[currentImg]
					,new Rect( 0,0,imgWidth,imgHeight),
					new Rect(PosX,PosY,PosX + imgWidth,PosY + imgHeight),
					null);
			screen.flush();	 
			currentImg++;
			// Wraps 7 back to 0.
			currentImg %= 8;
			// Checked after drawing, so a pass already queued when `hide()` runs still draws one
			// last frame.
			if( mIsRun )
			{
				mHandler.postDelayed( update, 125 );
			}
		}
	};

	/**
	 * Files `processing_01` to `processing_08` fill indexes 0 to 7 in order; any exception is
	 * printed and swallowed, leaving the later slots null.
	 */
	DelayUI(Activity activity)
	{	
		try
		{
			InputStream is = activity.getAssets().open("system/processing_01.png");
			img[0] = BitmapFactory.decodeStream(is);
			is.close();
			is = activity.getAssets().open("system/processing_02.png");
			img[1] = BitmapFactory.decodeStream(is);
			is.close();			
			is = activity.getAssets().open("system/processing_03.png");
			img[2] = BitmapFactory.decodeStream(is);
			is.close();
			is = activity.getAssets().open("system/processing_04.png");
			img[3] = BitmapFactory.decodeStream(is);
			is.close();
			is = activity.getAssets().open("system/processing_05.png");
			img[4] = BitmapFactory.decodeStream(is);
			is.close();
			is = activity.getAssets().open("system/processing_06.png");
			img[5] = BitmapFactory.decodeStream(is);
			is.close();						
			is = activity.getAssets().open("system/processing_07.png");
			img[6] = BitmapFactory.decodeStream(is);
			is.close();
			is = activity.getAssets().open("system/processing_08.png");
			img[7] = BitmapFactory.decodeStream(is);
			is.close();
			canvas = new Canvas( screen.getBitmap() );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	public void show()
	{
		// Set before posting so that the first pass reposts itself.
		mIsRun = true;
		// A frame still posted from before is dropped, so only one chain runs.
		mHandler.removeCallbacks( update );
		mHandler.post( update );
	}
	public void hide()
	{
		// The queued callback is not removed, so the chain stops only when that pass sees the flag
		// cleared.
		mIsRun = false;
	}
}
