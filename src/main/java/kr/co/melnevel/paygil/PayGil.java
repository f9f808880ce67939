/*
 * Picks one carrier payment provider for the device and forwards every purchase call to it.
 * getInstance(Activity, Setting) walks the settings in the order they were added. It builds the
 * provider of the first setting whose isDeviceSupport accepts the activity and keeps the facade in
 * a static field, which getInstance() returns from then on. The instance methods (listener,
 * purchasable check, confirm, cancel, activity result, bill socket) pass straight to that
 * provider, and the results come back through the listener callbacks.
 */
package kr.co.melnevel.paygil;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

import kr.co.melnevel.paygil.Setting.ProviderSetting;
import kr.co.melnevel.paygil.providers.KTprovider;
import kr.co.melnevel.paygil.providers.LGTprovider;
import kr.co.melnevel.paygil.providers.NULLprovider;
import kr.co.melnevel.paygil.providers.SKTprovider;

/**
 * Payment facade. Only one instance is ever made, over the provider of the first ProviderSetting
 * that accepts the activity.
 */
public class PayGil
{
	private static final String TAG = "[PayGil]";

	public interface IPayGilListener
	{
		void onPurchasable(Result result);
		void onComplete(Result result);
	}

	public static class Result
	{
		private int code;

		public Result(int code)
		{
			this.code = code;
		}

		public int toInt()
		{
			return code;
		}
	}

	private static PayGil singleton = null;
	private static Setting setting = null;
	private Provider provider = null;

	private PayGil(Provider provider)
	{
		this.provider = provider;
	}

	public static PayGil getInstance(Activity activity, Setting set)
	{
		if( singleton == null )
		{
			// The setting is stored before the search, so getBuildMode sees it even when no
			// provider matches.
			setting = set;
			ArrayList<ProviderSetting> settings = set.getSettings();
			for( int i = 0 ; i < settings.size() ; i++ )
			{
				ProviderSetting s = settings.get(i);
				if( s.isDeviceSupport(activity) )
				{
					singleton = new PayGil( createProvider(activity, s) );
					return singleton;
				}
			}
			// No setting accepted the device. singleton stays null, the call returns null, and a
			// later call searches again.
			Log.e(TAG, "지원하는 결제 provider가 없습니다.");
		}
		else
		{
			// A repeated call ignores its arguments and returns the first instance.
			Log.e(TAG, "PayGil.getInstance(Activity, Setting)이 중복되어 호출되었습니다.");
		}
		return singleton;
	}

	public static PayGil getInstance()
	{
		if( singleton == null )
		{
			Log.e(TAG, "PayGil.getInstance(Activity, Setting)이 호출되지 않았습니다.");
		}
		return singleton;
	}

	private static Provider createProvider(Activity activity, ProviderSetting s)
	{
		// The class of the setting decides the provider. Each provider is initialised with the
		// activity and the setting before get returns it.
		if( s instanceof KTprovider.Setting )
		{
			KTprovider.init(activity, s);
			return KTprovider.get();
		}
		else if( s instanceof SKTprovider.Setting )
		{
			SKTprovider.init(activity, s);
			return SKTprovider.get();
		}
		else if( s instanceof LGTprovider.Setting )
		{
			LGTprovider.init(activity, s);
			return LGTprovider.get();
		}
		// A setting of any other class falls back to the null provider.
		NULLprovider.init(activity, s);
		return NULLprovider.get();
	}

	public static boolean getBuildMode()
	{
		return setting.isDebug;
	}

	public void registerListener(IPayGilListener listener)
	{
		provider.setListener(listener);
	}

	public boolean checkPurchasable(String productId, int pricePoint)
	{
		return provider.checkPurchasable(productId, pricePoint);
	}

	public boolean confirmPurchase()
	{
		return provider.confirmPurchase();
	}

	public boolean cancelPurchase()
	{
		return provider.cancelPurchase();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		provider.onActivityResult(requestCode, resultCode, data);
	}

	public BillSocket getBillSocket()
	{
		return provider.getBillSocket();
	}
}
