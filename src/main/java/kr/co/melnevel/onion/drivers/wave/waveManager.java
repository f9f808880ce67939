/*
 * Static entry points that take a handle and forward each call to the single wave instance. Only
 * handle value 1 is accepted, and any other value returns -1. link drops any previous link and
 * always hands out handle 1, so only one sound is addressable at a time. write, setVolume, play,
 * pause and resume also require the instance to be linked, and write and play are refused while
 * audio is playing.
 */
package kr.co.melnevel.onion.drivers.wave;

public class waveManager
{
	// 리턴 관련 상태값 정의
	private final static int	WAVE_HANDLE	= 1;// wave 핸들
	private final static int	EERR		= -1;	// 일반적인 에러


	public static int link()
	{
		wave sWave = wave.getInstance();
		// Unlinking first lets a new link replace an old one; the -1 returned when nothing was
		// linked is ignored.
		sWave.unlink();
		sWave.link( waveManager.WAVE_HANDLE );

		return waveManager.WAVE_HANDLE;
	}

	public static int unlink(int handle)
	{
		if( waveManager.WAVE_HANDLE != handle )
		{
			return waveManager.EERR;
		}

		wave sWave = wave.getInstance();
		// Playback is stopped before the handle is cleared, and stop's result is ignored. The
		// returned value therefore reflects only whether a link existed.
		sWave.stop();
		return sWave.unlink();
	}

	public static int unlinkNoCb(int handle)
	{
		if( waveManager.WAVE_HANDLE != handle )
		{
			return waveManager.EERR;
		}

		wave sWave = wave.getInstance();
		// Unlike unlink, this clears the handle without stopping playback.
		return sWave.unlinkNoCb();
	}


	public static int write(int handle, int nChannels, int nSamplesPerSec, int wBitsPerSample, byte[] rawData)
	{
		if( waveManager.WAVE_HANDLE != handle )
		{
			return waveManager.EERR;
		}

		wave sWave = wave.getInstance();

		if( sWave.isLinked() == false )
		{
			return waveManager.EERR;
		}

		if( sWave.isPlaying() == true )
		{
			return waveManager.EERR;
		}

		return sWave.write(nChannels, nSamplesPerSec, wBitsPerSample, rawData);
	}

	public static int setVolume(int handle, int volume)
	{
		if( waveManager.WAVE_HANDLE != handle )
		{
			return waveManager.EERR;
		}

		wave sWave = wave.getInstance();

		if( sWave.isLinked() == false )
		{
			return waveManager.EERR;
		}

		return sWave.setVolume(volume);
	}

	public static int play(int handle, boolean repeat)
	{
		if( waveManager.WAVE_HANDLE != handle )
		{
			return waveManager.EERR;
		}

		wave sWave = wave.getInstance();

		if( sWave.isLinked() == false )
		{
			return waveManager.EERR;
		}

		if( sWave.isPlaying() == true )
		{
			return waveManager.EERR;
		}

		return sWave.play(repeat);
	}

	public static int pause(int handle)
	{
		if( waveManager.WAVE_HANDLE != handle )
		{
			return waveManager.EERR;
		}

		wave sWave = wave.getInstance();

		if( sWave.isLinked() == false )
		{
			return waveManager.EERR;
		}

		return sWave.pause();
	}

	public static int resume(int handle)
	{
		if( waveManager.WAVE_HANDLE != handle )
		{
			return waveManager.EERR;
		}

		wave sWave = wave.getInstance();

		if( sWave.isLinked() == false )
		{
			return waveManager.EERR;
		}

		return sWave.resume();
	}


	//- SDK 시스템 연동
	// 현재 재생중 여부 확인
	public static boolean isPlaying()
	{
		return wave.getInstance().isPlaying();
	}


	// 재생중인 경우에만 정지한다.
	public static void stopAll()
	{
		// Ignores handles and link state; it stops whatever the shared instance is playing.
		if( wave.getInstance().isPlaying() == true )
		{
			wave.getInstance().stop();
		}
	}
}
