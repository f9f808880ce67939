/*
 * Device variant that checks the app's license with ArmClient before starting the Player, skipping
 * the check when setting.BUILD is true. createInstance passes the Setting into the constructor,
 * which is how runArmService reaches the AppID. Support depends on the SIM operator code being one
 * of four listed values. Lifecycle callbacks other than onCreate go straight to the Player
 * singleton.
 */
package kr.co.melnevel.onion.target;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.lguplus.common.arm.ArmClient;

import kr.co.melnevel.onion.Device;
import kr.co.melnevel.onion.Player;

public class LGTdevice extends Device
{
	private Setting	mSetting	= null;

	public LGTdevice(Setting setting)
	{
		this.mSetting = setting;
	}

	@Override
	public void onCreate()
	{
		if( setting.BUILD == false )
		{
			// Only ALLOWED passes quietly; any other result shows a dialog. Because the dialog
			// does not block, the Player below is still started.
			runArmService();
		}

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

	private void runArmService()
	{
		switch ( ArmClient.checkLicense(activity, mSetting.AppID) )
		{
		case ArmClient.ALLOWED:
			break;
		case ArmClient.NOT_PURCHASED:
			ArmErrorMessageBox("구매 정보가 없는 어플리케이션이므로 종료합니다.");
			break;
		case ArmClient.NOT_INSTALLED:
			ArmErrorMessageBox("LG U+ 마켓이 설치되지 않았습니다.");
			break;
		default:
			ArmErrorMessageBox("알 수 없는 오류가 발생하여 종료합니다.");
			break;
		}
	}

	private void ArmErrorMessageBox( String Message )
	{
		// The dialog has no way back to the app. setCancelable(false) stops back-dismissal, and
		// both the button and any key call System.exit(0).
		AlertDialog.Builder alert = new AlertDialog.Builder( this.activity );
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
		alert.setPositiveButton("확인", new DialogInterface.OnClickListener()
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
		/**
		 * Set only through the constructor and passed to checkLicense as the app identifier.
		 */
		public String AppID	= null;

		public Setting(String AppID)
		{
			this.AppID = AppID;
		}

		public boolean isDeviceSupport(Activity activity)
		{
			TelephonyManager manager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);

			String operator = manager.getSimOperator();

			if(	operator.equals("45005") ||
				operator.equals("45002") ||
				operator.equals("45008") ||
				operator.equals("45006"))
			{
				return true;
			}
			return false;
		}

		public Device createInstance()
		{
			return new LGTdevice(this);
		}
	}
}
