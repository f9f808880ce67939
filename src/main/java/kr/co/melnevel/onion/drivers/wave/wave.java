package kr.co.melnevel.onion.drivers.wave;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class wave implements AudioTrack.OnPlaybackPositionUpdateListener
{
	//==================================================================================================
	//	Native CallBack Implement
	//==================================================================================================
	public static native void NativeCbEndOfMedia(int handle);
    //==================================================================================================


	// 리턴 관련 상태값 정의
	private final static int	ENOERR	= 0;	// OK 정상완료
	private final static int	EERR	= -1;	// 일반적인 에러


	// Wave Instance 변수
	private static wave singleton	= null;

	// 핸들 정보 변수
	private int handle = 0;
	private boolean linked = false;

	// 오디오 변수
	private static AudioTrack track = null;

	// 미디어 변수
	private int channels;
	private int samplesPerSec = 0;
	private int bitsPerSample;
	private byte[] buffer = null;

	// 볼륨 변수
	private static final float maxVolume = AudioTrack.getMaxVolume();
	private static final float minVolume = AudioTrack.getMinVolume();
	private static final float diffVolume = maxVolume - minVolume;
	private float defaultVolume = maxVolume;

	// mininum bufsize
	private int minBufferSize = 0;

	private PlayThread playThread = null;
	private class PlayThread extends Thread
	{

		private Thread _thread = null;
		private volatile boolean _continueFlag = false;

		byte[] mBuf = null;
		boolean mRepeat = false;

		private PlayThread(byte[] buf, boolean repeat)
		{
			_thread = null;
			// run() 보다 halt() 가 먼저 불려도 멈추도록 생성할 때 켠다
			_continueFlag = true;
			mBuf = buf.clone();
			mRepeat = repeat;
		}

		public void run()
		{
			this._thread = Thread.currentThread();

			int bufp = 0;
			int sizeRemain = 0;
			int lenTowrite = 0;
			int bufSize = 0;

			try
			{
				do
				{
					bufp = 0;
					bufSize = this.mBuf.length;

					while( this._continueFlag == true )
					{
						// 1. MinBufferSize 만큼 이동
						lenTowrite = wave.this.minBufferSize;
						// 2. 이동한 만큼 나머지갯수에서 뺌
						sizeRemain = bufSize - (wave.this.minBufferSize + bufp);
						// 3. 나머지갯수가 MinBufferSize보다 작을 경우 남은 전부를 write
						if (sizeRemain < wave.this.minBufferSize)
						{
							lenTowrite = bufSize - bufp;
						}

						// write 후 위치 이동 (누적)
						wave.track.write(this.mBuf, bufp, lenTowrite);

						bufp += lenTowrite;
						if( bufp >= bufSize )
						{
							break;
						}
					}
				}
				while( this._continueFlag == true && this.mRepeat == true );
			}
			catch( Exception e )
			{
				wave.NativeCbEndOfMedia(wave.this.handle);
			}

			this._thread = null;
			mBuf = null;
		}

		private void halt()
		{
			if ( this._continueFlag == true )
			{
				this._continueFlag = false;
				this.interrupt();
			}
		}
	}


	public static wave getInstance()
	{
		if ( wave.singleton == null)
		{
			wave.singleton = new wave();
		}

		return wave.singleton;
	}


	public void link( int handle )
	{
		this.handle = handle;
		this.linked = true;
	}

	public int unlink()
	{
		if( this.linked == false )
		{
			return wave.EERR;
		}

		this.handle = 0;
		this.linked = false;

		return wave.ENOERR;
	}

	public int unlinkNoCb()
	{
		if( this.linked == false )
		{
			return wave.EERR;
		}

		this.handle = 0;
		this.linked = false;

		return wave.ENOERR;
	}

	public boolean isLinked()
	{
		return this.linked;
	}


	public int write(int nChannels, int nSamplesPerSec, int wBitsPerSample, byte[] rawData)
	{
		// Set Channels
		this.channels = nChannels == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;

		// Set SamplesPerSec
		this.samplesPerSec = nSamplesPerSec;

		// Set BitsPerSample
		this.bitsPerSample = wBitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;

		// Copy Data Buffer
		this.buffer = rawData.clone();


        int cFactor = (this.channels == AudioFormat.CHANNEL_CONFIGURATION_MONO ) ? 1 : 2 ;
        int bFactor = (this.bitsPerSample == AudioFormat.ENCODING_PCM_8BIT ) ? 1 : 2 ;

        int period = cFactor * bFactor;


        if( wave.track != null )
		{
			if( this.isPlaying() == true || this.isPaused() == true )
			{
				this.stop();
			}

			// 채널, 샘플레이트, 비트 정보가 모두 같으면 기존 트랙 재사용
			if( wave.track.getChannelConfiguration() == this.channels
				&& wave.track.getSampleRate() == this.samplesPerSec
				&& wave.track.getAudioFormat() == this.bitsPerSample )
			{
				wave.track.setNotificationMarkerPosition(rawData.length/period);
				wave.track.setPlaybackPositionUpdateListener(this);

				return wave.ENOERR;
			}

			// Release
			wave.track.release();
		}

		// Set Min Buffer Size
		this.minBufferSize = AudioTrack.getMinBufferSize(this.samplesPerSec, this.channels, this.bitsPerSample);

		// Create New Track
		wave.track = new AudioTrack(AudioManager.STREAM_MUSIC, this.samplesPerSec, this.channels, this.bitsPerSample, this.minBufferSize, AudioTrack.MODE_STREAM);
		wave.track.setStereoVolume(this.defaultVolume, this.defaultVolume);

		wave.track.setNotificationMarkerPosition(rawData.length/period);
		wave.track.setPlaybackPositionUpdateListener(this);

		return wave.ENOERR;
	}

	public int setVolume(int volume)
	{
		// 컨버팅
		this.defaultVolume = wave.diffVolume * volume / 255 + wave.minVolume;

		// 이미 구성이되어있으면 설정을 해준다
		if( wave.track != null )
		{
			wave.track.setStereoVolume(this.defaultVolume, this.defaultVolume);
		}

		return wave.ENOERR;
	}

	public int play(boolean repeat)
	{
		// 다 재생된 소리는 다시 write 해야 한다
		if( this.buffer == null )
		{
			return wave.EERR;
		}

		// 일시정지된 소리는 먼저 정지해서 이전 쓰레드를 끝낸다
		if( this.isPaused() == true )
		{
			this.stop();
		}

		if( wave.track == null )
		{
		}
		else if( this.isPlaying() == true )
		{
		}
		else
		{
			wave.track.play();
		}

		// 쓰레드를 돌려서 Play 한다.
		this.playThread = new PlayThread(this.buffer, repeat);
		this.playThread.start();

		return wave.ENOERR;
	}

	public int pause()
	{
		if( this.isPlaying() == false )
		{
			return wave.EERR;
		}

		wave.track.pause();

		return wave.ENOERR;
	}

	public int resume()
	{
		if( this.isPaused() == false )
		{
			return wave.EERR;
		}

		wave.track.play();
		return wave.ENOERR;
	}

	public int stop()
	{
		// 현재 상태가 플레이 또는 포즈 상태가 아닐경우 에러
		if( this.isPlaying() == false && this.isPaused() == false )
		{
			return wave.EERR;
		}

		// 트랙 NULL 아닐경우
		if( wave.track != null )
		{
			// 쓰레드 중지
			if( this.playThread != null )
			{
				this.playThread.halt();
				this.playThread = null;
			}

			// COMPLETE (flush 는 pause 또는 stop 상태에서만 동작한다)
			wave.track.pause();
			wave.track.flush();
			wave.track.stop();
		}

		return wave.ENOERR;
	}


	public boolean isPlaying()
	{
		return wave.track != null && wave.track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
	}

	public boolean isPaused()
	{
		return wave.track != null && wave.track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED;
	}


	@Override
	public void onMarkerReached(AudioTrack track)
	{
		// 반복 재생 중이면 stop 할 때까지 계속 재생한다
		if( this.playThread != null && this.playThread.mRepeat == true )
		{
			return;
		}

		track.flush();
		track.stop();

		this.buffer = null;	// 메모리 해제

		wave.NativeCbEndOfMedia(this.handle);

		this.unlink();
	}

	@Override
	public void onPeriodicNotification(AudioTrack track)
	{

	}
}
