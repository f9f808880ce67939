package kr.co.melnevel.onion.target;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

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
	}

	private void ArmErrorMessageBox( String Message )
	{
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
