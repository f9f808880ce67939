/*
 * Device variant that verifies the app through ProtectionService before starting the Player,
 * unless setting.BUILD is set. It applies only to devices whose SIM operator code matches one of
 * four listed values. A failed check shows a non-cancelable dialog whose button or any key exits
 * the process, while the Player is still started behind it. The other lifecycle callbacks go
 * straight to the Player singleton.
 */
package kr.co.melnevel.onion.target;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.kt.olleh.potection.ProtectionService;

import kr.co.melnevel.onion.Device;
import kr.co.melnevel.onion.Player;

public class KTdevice extends Device
{
	@Override
	public void onCreate()
	{
		int iResult = verifyApp(activity);

		// A -4 result gets one retry after a two-second sleep on the calling thread. If the sleep
		// throws, the first result stands.
		if (-4 == iResult)
		{
			try
			{
				Thread.sleep(2000);
				iResult = verifyApp(activity);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Any code not listed here, including -5 from verifyApp's exception path, falls to the
		// default message.
		switch ( iResult )
		{
		case 0: // Success
			//Do normal
			break;
		case -1: // Tampered application.
			VerifyErrorMessageBox("불법 복제된 어플리케이션이므로 종료합니다.");
			break;
		case -2: // Unknown exception
			VerifyErrorMessageBox("알 수 없는 오류가 발생하여 종료합니다..");
			break;
		case -3: // Not installed OLLEH MarketPlace.
			VerifyErrorMessageBox("올레마켓이 설치되지 않았습니다.");
			break;
		case -4: // Not response License API Server.
			VerifyErrorMessageBox("잠시 후 다시 실행하여 주십시오.");
			break;
		default:
			VerifyErrorMessageBox("알 수 없는 오류가 발생하여 종료합니다.");
			break;
		}

		// Reached for every result. show() does not wait for the user, so the Player starts even
		// while an error dialog is waiting to exit.
		Player.getInstance().onRT0(activity);
		Player.getInstance().onStart();
	}

	@Override
	public void onResume()
	{
		Player.getInstance().onResume();
	}

	@Override
	public void onPause()
	{
		Player.getInstance().onPause();
	}

	@Override
	public void onDestroy()
	{
		Player.getInstance().onStop();
	}

	private int verifyApp( Context context ) 
	{
		int iResult = 0;

		// With BUILD set, the check is skipped and 0, meaning success, is reported.
		if(setting.BUILD)
		{
			iResult = 0;
		}
		else
		{
			ProtectionService protectionService = ProtectionService.getProtection();

			try
			{
				iResult = protectionService.verifyApp(activity);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				iResult = -5; // protection service exception.
			}
			catch( Throwable t )
			{
				// Errors as well as exceptions map to -5, so a failure inside the protection
				// library cannot end onCreate early.
				t.printStackTrace();
				iResult = -5; // protection service exception.
			}

		}

		return iResult;
	}
	
	private void VerifyErrorMessageBox(String Message)
	{	
		
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setMessage(Message);
		alert.setCancelable(false);
		alert.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) 
			{
				System.exit(0);
				return true;
			}	
		});
		alert.setPositiveButton( "확인", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				System.exit(0);
			}
		});			
		alert.show();
	}
	//==============================================================================================
	// Setting Class
	//==============================================================================================
	static public class Setting implements kr.co.melnevel.onion.Setting.VendorSetting
	{
		public Setting()
		{
		}

		public boolean isDeviceSupport(Activity activity)
		{
			TelephonyManager manager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);

			String operator = manager.getSimOperator();

			// The operator string must exactly equal one of these four codes; anything else
			// returns false.
			if(	operator.equals("45005") ||
					operator.equals("45002") ||
					operator.equals("45008") ||	
					operator.equals("45006")){
				return true;
			}
			return false;
		}

		public Device createInstance()
		{
			return new KTdevice();
		}
	}
}
