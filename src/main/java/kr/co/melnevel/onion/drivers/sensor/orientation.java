/*
 * Streams orientation sensor readings to native code. turnOn lazily creates the single instance,
 * gets the SensorManager through Player's context, and registers the listener at game rate; from
 * then on each sensor event passes its first three values to NativeCb. turnOff unregisters that
 * same listener. The isTurnedOn flag turns repeated on or off calls into no-ops, and both calls
 * return ENOERR on every path.
 */
package kr.co.melnevel.onion.drivers.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import kr.co.melnevel.onion.Player;

public class orientation
{
	// 리턴 관련 상태값 정의
	private final static int	ENOERR	= 0;		// OK 정상완료


	//==================================================================================================
	//	Native CallBack Implement
	//==================================================================================================
	public static native void NativeCb(float yaw, float pitch, float roll);
    //==================================================================================================


	private static orientation singleton = null;
	// 장치 제어용 변수
	private SensorManager sensorManager	= null;

	// On Off 정보
	private boolean isTurnedOn = false;

	public static int turnOn()
	{
		return orientation.getInstance().on();
	}

	public static int turnOff()
	{
		return orientation.getInstance().off();
	}

	private static orientation getInstance()
	{
		// The instance is built by the first caller and reused afterwards, so on and off share one
		// listener and one flag.
		if( orientation.singleton == null)
		{
			orientation.singleton = new orientation();
		}
		return orientation.singleton;
	}

	//=========================================================================

	final SensorEventListener listener = new SensorEventListener()
	{
		public void onSensorChanged(SensorEvent event)
		{
			// values[0], values[1] and values[2] are passed in that order as yaw, pitch and roll.
			NativeCb(event.values[0], event.values[1], event.values[2]);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}
	};

	private int on()
	{
		if( this.isTurnedOn == false )
		{
			this.sensorManager = (SensorManager) Player.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);

			Sensor sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

			// off must hand this same listener object to unregisterListener, which is why the
			// listener is a field rather than a local.
			this.sensorManager.registerListener( this.listener, sensor, SensorManager.SENSOR_DELAY_GAME);

			this.isTurnedOn = true;
		}

		return orientation.ENOERR;
	}

	private int off()
	{
		if( this.isTurnedOn == true )
		{
			this.sensorManager.unregisterListener( this.listener );

			this.isTurnedOn = false;
		}

		return orientation.ENOERR;
	}
}
