/*
 * Holds the build-mode flag and the ordered vendor checks that `Device.getInstance` walks to pick
 * an implementation.
 */
package kr.co.melnevel.onion;

import android.app.Activity;

import java.util.ArrayList;

public class Setting
{
	public static final class BUILD_MODE
	{
		/**
		 * Plain booleans, so BUILD is compared with `==`.
		 */
		public static final boolean RELEASE = false;
		public static final boolean DEBUG = true;
	}
	
	public static interface VendorSetting
	{
		//각각의 company인터페이스 구현체에서 되는지안되는지를 판별하여 결과값을 return
		boolean isDeviceSupport(Activity act);
		Device createInstance();
	}

	/**
	 * Defaults to DEBUG, which turns on LOG.i output.
	 */
	public boolean BUILD = BUILD_MODE.DEBUG;
	private ArrayList<VendorSetting> vendorSettings = new ArrayList<VendorSetting>();

	public Setting(){}
	public Setting(boolean build,boolean orientation)
	{
		BUILD = build;
	}
	
	/**
	 * Insertion order is check order; duplicates are kept.
	 */
	public void addSetting(VendorSetting setting)
	{
		vendorSettings.add(setting);
	}
	
	/**
	 * Returns the live list, so changes by callers affect later lookups.
	 */
	public ArrayList<VendorSetting> getSettings()
	{
		return vendorSettings;
	}
}
