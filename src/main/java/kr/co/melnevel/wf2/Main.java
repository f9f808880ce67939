/*
 * Sets up a payment layer (PayGil) and a device layer (onion Device) when the activity is created,
 * then forwards lifecycle, activity-result, key and touch events to their singletons. onCreate is
 * the only place that passes the activity and settings to getInstance; every other handler uses
 * the no-argument form. Platform key codes are remapped to game key codes before Device sees them,
 * and volume keys skip Device entirely.
 */
package kr.co.melnevel.wf2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import kr.co.melnevel.onion.Device;
import kr.co.melnevel.onion.target.KTdevice;
import kr.co.melnevel.onion.target.SKTdevice;
import kr.co.melnevel.paygil.PayGil;
import kr.co.melnevel.paygil.Setting;
import kr.co.melnevel.paygil.providers.KTprovider;
import kr.co.melnevel.paygil.providers.NULLprovider;

public class Main
        extends Activity
{
	/**
	 * Feeds both the PayGil Setting constructor and the onion setting's BUILD field.
	 */
	private static final boolean IS_DEBUG = false;
	
	/**
	 * Codes Device receives after transformKeyCodeKeyPad has remapped a key.
	 */
	private static final int GAME_KEY_UP = 10;
	private static final int GAME_KEY_DOWN = 11;
	private static final int GAME_KEY_LEFT = 12;
	private static final int GAME_KEY_RIGHT = 13;
	private static final int GAME_KEY_SELECT = 14;
	private static final int GAME_KEY_CLR = 15;
	private static final int GAME_KEY_MENU = 16;
	private static final int GAME_KEY_SOFT1 = 17;
	private static final int GAME_KEY_STAR = 22;
	private static final int GAME_KEY_POUND = 23;
	
	/**
	 * Raw codes as delivered in onKeyDown/onKeyUp; 19–22 equal Android's KEYCODE_DPAD_UP, DOWN,
	 * LEFT and RIGHT, and 59/60 equal the left and right shift keys.
	 */
	private static final int BTK_KEY_UP = 19;
	private static final int BTK_KEY_DOWN = 20;
	private static final int BTK_KEY_RIGHT = 22;
	private static final int BTK_KEY_LEFT = 21;
	private static final int BTK_KEY_SOFT_A = 32;
	private static final int BTK_KEY_SOFT_B = 47;
	private static final int BTK_KEY_SOFT_C = 29;
	private static final int BTK_KEY_SOFT_D = 51;
	private static final int BTK_KEY_FIRE_RIGHT = 60;
	private static final int BTK_KEY_FIRE_LEFT = 59;
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Providers are registered in the order added: KT first, then the NULL provider.
        Setting pgSetting = new Setting(IS_DEBUG);
        pgSetting.addSetting(new KTprovider.Setting("YOUR_KT_APP_ID"));
        pgSetting.addSetting(new NULLprovider.Setting());        
        PayGil.getInstance(this, pgSetting);
        
        kr.co.melnevel.onion.Setting setting = new kr.co.melnevel.onion.Setting();
        setting.BUILD = IS_DEBUG;
        setting.addSetting(new SKTdevice.Setting("YOUR_SKT_APP_ID"));
        setting.addSetting(new KTdevice.Setting());
        // Device's own onCreate is invoked right after its singleton is built with this activity
        // and setting.
        Device.getInstance(this, setting).onCreate();
    }
    
    
    @Override
    public void onResume()
    {
        super.onResume();
        Device.getInstance().onResume();
    }
    
    @Override
    public void onPause()
    {
        // On the way down, Device is notified before the activity's base handling runs; on the way
        // up (onResume), after it.
        Device.getInstance().onPause();
        super.onPause();
    }
    
    @Override
    public void onDestroy()
    {
        Device.getInstance().onDestroy();
        super.onDestroy();
        // Ends the process after teardown, so the static singletons configured in onCreate do not
        // carry over into a later launch.
        System.exit(0);
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results go only to PayGil; the base implementation is not called.
        PayGil.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Volume keys get default handling so the system volume still works, and Device never sees
        // them.
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            return super.onKeyDown(keyCode, event);
        }
        else
        if(Device.getInstance().onKeyDown(transformKeyCodeKeyPad(keyCode), event))
        {
            // Device consumed the remapped key, so default handling is skipped.
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            return super.onKeyUp(keyCode, event);
        }
        else
        if(Device.getInstance().onKeyUp(transformKeyCodeKeyPad(keyCode), event))
        {
            return true;
        }
        else
        {
            return super.onKeyUp(keyCode, event);
        }
    }
    
        
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The activity's own handling has first claim; Device only gets touches it leaves
        // unconsumed.
        if(super.onTouchEvent(event))
        {
            return true;
        }
        else
        {
            return Device.getInstance().onTouchEvent(event);
        }
    }
    
    
    /**
     * Maps a raw key code to a game key code, e.g. 47 (BTK_KEY_SOFT_B) becomes 14
     * (GAME_KEY_SELECT) and 59 (BTK_KEY_FIRE_LEFT) becomes 22 (GAME_KEY_STAR).
     */
    private int transformKeyCodeKeyPad(int _keyCode)
    {
    	int tmpCode;
    	
    	switch(_keyCode)
    	{
    		case BTK_KEY_UP:
    			
    			tmpCode = GAME_KEY_UP;
    			break;
    			
    		case BTK_KEY_DOWN:
    			
    			tmpCode = GAME_KEY_DOWN;
    			break;
    			
    		case BTK_KEY_LEFT:
    			
    			tmpCode = GAME_KEY_LEFT;
    			break;
    			
    		case BTK_KEY_RIGHT:
    			
    			tmpCode = GAME_KEY_RIGHT;
    			break;
    			
    		case BTK_KEY_SOFT_A:
    			
    			tmpCode = GAME_KEY_CLR;
    			break;
    			
    		case BTK_KEY_SOFT_B:
    			
    			tmpCode = GAME_KEY_SELECT;
    			break;
    			
    		case BTK_KEY_SOFT_C:
    			
    			tmpCode = GAME_KEY_MENU;
    			break;
    			
    		case  BTK_KEY_SOFT_D:
    			
    			tmpCode = GAME_KEY_SOFT1;
    			break;
    			
    		case BTK_KEY_FIRE_LEFT:
    			
    			tmpCode = GAME_KEY_STAR;
    			break;
    			
    		case BTK_KEY_FIRE_RIGHT:
    			
    			tmpCode = GAME_KEY_POUND;
    			break;
    			
    		default:
    			
    			// Unlisted codes, such as 66, are passed to Device unchanged.
    			tmpCode = _keyCode;
    			break;
    	}
    	
    	return tmpCode;
    }
}
