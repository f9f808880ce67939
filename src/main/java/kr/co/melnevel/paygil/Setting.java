package kr.co.melnevel.paygil;

import android.app.Activity;

import java.util.ArrayList;

public class Setting
{
	public static interface ProviderSetting
	{
		//각각의 provider 설정에서 되는지안되는지를 판별하여 결과값을 return
		boolean isDeviceSupport(Activity activity);
	}

	public boolean isDebug = false;
	private ArrayList<ProviderSetting> providerSettings = new ArrayList<ProviderSetting>();

	public Setting(boolean isDebug)
	{
		this.isDebug = isDebug;
	}

	/**
	 * Insertion order is the order in which PayGil.getInstance tries providers.
	 */
	public void addSetting(ProviderSetting setting)
	{
		providerSettings.add(setting);
	}

	public ArrayList<ProviderSetting> getSettings()
	{
		return providerSettings;
	}
}
