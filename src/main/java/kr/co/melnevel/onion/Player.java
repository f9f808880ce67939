/*
 * Java side of a native runtime loaded from the library "Android", kept as a singleton. `onRT0`
 * prepares a fullscreen, always-on window, loads the library, initializes the screen, starts the
 * processing animation and calls NativeRT0. `onStart` then runs NativeStart on a new looper
 * thread, and pause, resume and stop forward to native code and audio. Key and touch events are
 * translated and passed to native code, and an unhandled back key asks to quit. Handlers let other
 * threads ask for toasts and dialogs, which then run on the thread that created the Player.
 */
package kr.co.melnevel.onion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import kr.co.melnevel.onion.drivers.audio.audioManager;
import kr.co.melnevel.onion.drivers.screen;

public class Player
{
	/**
	 * Native key calls return this when native code consumed the key.
	 */
	private final static int TRUE		= 1;
	/**
	 * Touch phase codes passed as the type argument of NativeTouchEvent.
	 */
	private final static int TOUCH_BEGIN   	= 0;
	private final static int TOUCH_MOVE   	= 1;	
	private final static int TOUCH_END   	= 2;	
	
	/**
	 * Static, so it binds to the looper of the thread that first loads this class.
	 */
	private static final Handler mHandler = new Handler();
	
	private Activity mActivity = null;
	private Thread mainLoop = null;
	private static Player singleton = null;
	
	/**
	 * Because `onStop` clears the singleton, a later call yields a fresh Player whose activity is
	 * null until `onRT0`.
	 */
	public static Player getInstance()
	{
		if( singleton == null )
		{
			singleton = new Player();
		}
		return singleton;
	}
	
	public void onRT0(Activity activity)
	{
		// Window features are requested here, and Android requires that before the activity sets
		// its content view.
		mActivity = activity;
    	//@타이틀무조건삭제
    	mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	//@상태바무조건삭제
    	mActivity.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	//@phone sleep방지
    	mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	//native library loading
    	System.loadLibrary( "Android" );
    	mActivity.setVolumeControlStream( AudioManager.STREAM_MUSIC );
    	//class initialize
    	screen.initialize( mActivity );
    	// Comes after `screen.initialize` because the DelayUI constructor wraps the screen bitmap.
    	DelayUI.getInstance( mActivity ).show();
		NativeRT0();
	}
	
	public String getEnv( String name )
	{
		return NativeGetEnv( name );
	}
	
	public void onStart()
	{
		// Each call starts a new thread named "MainLoop".
		mainLoop = new Thread( null, doMainLoopProcessing, "MainLoop" );
		mainLoop.start();
	}
	
	/**
	 * After this, `getInstance()` builds a new Player.
	 */
	public void onStop()
	{
		NativeStop();
		singleton = null;
		
		Utils.clearTmpDir();
	}
	
	/**
	 * Audio pauses before native code, and `onResume` undoes the steps in reverse order.
	 */
	public void onPause()
	{
		audioManager.pauseAll();
		NativePause();
	}
	
	public void onResume()
	{
		NativeResume();
		audioManager.resumeAll();
	}
	
	private Runnable doMainLoopProcessing = new Runnable()
	{
		public void run()
		{
			// The looper is prepared before NativeStart so code on this thread can create
			// Handlers; `Looper.loop()` starts only after NativeStart returns.
			Looper.prepare();
			mainLoopProcessing();
			Looper.loop();
		}
	};
	
	private void mainLoopProcessing()
	{
		NativeStart();
	}

	/**
	 * If native code does not consume the key, back opens the quit dialog and is consumed, volume
	 * keys are consumed, and other keys return false so the system handles them.
	 */
	public boolean onKeyDown(int keyCode)
	{
		boolean ret = true;
		if( TRUE != NativeKeyDown( keyCode ) )
		{
			if( KeyEvent.KEYCODE_BACK == keyCode )
			{
				EndingMessageBox();
			}
			else if( KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode )
			{
				ret = true;
			}
			else
			{
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * Returns true if native code consumed the key or if it is back or a volume key, otherwise
	 * false.
	 */
	public boolean onKeyUp( int keyCode )
	{
		boolean ret = false;
		if( TRUE == NativeKeyUp( keyCode ) )
		{
			ret = true;
		}
		else if( KeyEvent.KEYCODE_BACK == keyCode )
		{
			ret = true;
		}
		else if( KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode )
		{
			ret = true;
		}
		else
		{
			ret = false;
		}
		return ret;
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		//MainView의 터치이벤트를 받아서 넘기도록한다.
		//MultiTouch대응완료
		int action = event.getAction();
		// For pointer down and up, the high bits hold the changed pointer's index; for example,
		// 0x0105 gives ACTION_POINTER_DOWN with index 1.
		int actionCode = action & MotionEvent.ACTION_MASK;
		int actionIndex = -1;
	
		if( actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP )
		{
			actionIndex = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;//pointer action 판별
		}
		// Every pointer is reported on every event: the changed pointer gets begin or end and the
		// others get move. For ACTION_DOWN and ACTION_UP, actionIndex stays -1, so each pointer
		// takes the else branch.
		for( int i = 0; i < event.getPointerCount(); i++ )
		{
			final int pointerId = event.getPointerId( i );//pointer id 획득
			int currentAction = TOUCH_MOVE;
			if( i == actionIndex )
			{
				//pointer index 비교
				switch( actionCode )
				{
					case MotionEvent.ACTION_POINTER_DOWN:
						currentAction = TOUCH_BEGIN;
						break;
					case MotionEvent.ACTION_POINTER_UP:
						currentAction = TOUCH_END;
						break;
					default:
						break;
				}
			}
			else
			{
				//단일터치
				switch( actionCode )
				{
					case MotionEvent.ACTION_DOWN:
						currentAction = TOUCH_BEGIN;
						break;
					case MotionEvent.ACTION_UP:
						currentAction = TOUCH_END;
						break;
					default:
						break;
				}
			}
			// Passes the pointer id rather than the index so native code can follow a finger
			// across events; coordinates are truncated to int.
			NativeTouchEvent( pointerId, currentAction, (int)event.getX(i), (int)event.getY(i) );//terminal로 넘김
		}	
		// Touches are always reported as consumed.
		return true;		
	}
	public Activity getActivity()
	{
		return mActivity;
	}
	public Context getContext()
	{
		return mActivity;
	}
	public Handler getHandler()
	{
		return mHandler;
	}
	/**
	 * Confirming calls NativeStop directly; cancelling only closes the dialog.
	 */
	public void EndingMessageBox()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder( mActivity );
		alert.setTitle( "종료하시겠습니까?" );
		alert.setPositiveButton( "확인", new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int whichButton )
			{
				NativeStop();
			}
		} );
	
		alert.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int whichButton )
			{
			}
		} );
		alert.show();
	}
	/**
	 * Cannot be cancelled: any key or the button exits the process.
	 */
	public void RootingPreventMessageBox()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder( mActivity );
		alert.setMessage( "root 계정이 활성화되어 실행이 강제 종료됩니다." );
		alert.setCancelable( false );
		alert.setOnKeyListener( new DialogInterface.OnKeyListener()
		{
			public boolean onKey( DialogInterface arg0, int keyCode, KeyEvent event )
			{
				System.exit( 0 );
				return true;
			}
		} );
		alert.setPositiveButton( "확인", new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int whichButton )
			{
				System.exit( 0 );
			}
		} );
		alert.show();
	}
	
	/**
	 * Created with the Player, so messages are handled on that thread's looper even when `Toast()`
	 * is called from another thread, such as MainLoop.
	 */
	Handler toastHandler = new Handler()
	{
		public void handleMessage( Message msg )
		{
			Toast.makeText( Player.getInstance().getContext(), msg.getData().getString( "TOASTMESSAGE" ), Toast.LENGTH_SHORT ).show();
		}
	};
	
	public void Toast( String message )
	{
		Message status = toastHandler.obtainMessage();
		Bundle bundle = new Bundle();
		
		// The key must match the one read in `toastHandler`.
		bundle.putString( "TOASTMESSAGE", message );
		status.setData( bundle );
		toastHandler.sendMessage( status );
	}
	
	/**
	 * Any key exits the process; the button first opens wireless settings and then exits.
	 */
	Handler net3GOnlyMessageBoxHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			AlertDialog.Builder alert = new AlertDialog.Builder( Player.getInstance().getActivity() );
			alert.setMessage("WIFI 설정상태에서 데이터저장 및 불러오기가 불가능 합니다.(3G 설정 상태로 변경해주세요)");
			alert.setCancelable( false );
			alert.setOnKeyListener( new DialogInterface.OnKeyListener()
			{
				public boolean onKey( DialogInterface arg0, int keyCode, KeyEvent event )
				{
					System.exit( 0 );
					return true;
				}
			} );
			alert.setPositiveButton( "확인", new DialogInterface.OnClickListener()
			{
				public void onClick( DialogInterface dialog, int whichButton )
				{
					Intent intent = new Intent( "android.intent.action.MAIN " );
					intent.setComponent( new ComponentName( "com.android.settings", "com.android.settings.WirelessSettings" ) );
					Player.getInstance().getContext().startActivity( intent );
					System.exit(0);
				}
			} );
			alert.show();
		}
	};
	
	/**
	 * Can be dismissed: the settings button opens wireless settings without exiting.
	 */
	Handler netDevMessageBoxHandler = new Handler()
	{
		public void handleMessage( Message msg )
		{
			AlertDialog.Builder alert = new AlertDialog.Builder( getInstance().getActivity() );
			alert.setMessage( "네트워크 연결에 실패하였습니다.\n네트워크 설정을 확인하세요." );
			alert.setPositiveButton( "네트워크 설정", new DialogInterface.OnClickListener()
			{
				public void onClick( DialogInterface dialog, int whichButton )
				{
					Intent intent = new Intent( "android.intent.action.MAIN " );
					intent.setComponent( new ComponentName( "com.android.settings", "com.android.settings.WirelessSettings" ) );
					Player.getInstance().getContext().startActivity( intent );
				}
			} );
	
			alert.setNegativeButton( "취소", new DialogInterface.OnClickListener()
			{
				public void onClick( DialogInterface dialog, int whichButton )
				{
				}
			} );
			alert.show();
		}
	};
	
	public void NetDevMessageBox()
	{
		Message status = netDevMessageBoxHandler.obtainMessage();
		netDevMessageBoxHandler.sendMessage( status );
	}
	
	public void Net3GOnlyMessageBox()
	{
		Message status = net3GOnlyMessageBoxHandler.obtainMessage();
		net3GOnlyMessageBoxHandler.sendMessage( status );
	}
		
	/**
	 * Implemented in the library loaded by `onRT0`; calling one before that load throws
	 * UnsatisfiedLinkError.
	 */
	public static native void NativeRT0();
	public static native void NativeStart();
	public static native void NativePause();
	public static native void NativeResume();
	public static native void NativeStop();
	public static native void NativeTouchEvent( int id, int type, int x, int y );
	public static native int NativeKeyDown( int keyCode );
	public static native int NativeKeyUp( int keyCode );
	public static native String NativeGetEnv( String address );
}
