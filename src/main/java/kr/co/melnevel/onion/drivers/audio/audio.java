/*
 * Plays one asset clip through a MediaPlayer and reports its end to native code by its handle.
 * write loads and prepares the asset, and then play, pause, resume and stop drive the player.
 * isPaused marks a pause so that resume can tell it apart from a stop or an end. The volume is
 * kept in defaultVolume and applied on each write, so it carries over when a clip is reloaded.
 */
package kr.co.melnevel.onion.drivers.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioTrack;
import android.media.MediaPlayer;

import kr.co.melnevel.onion.Player;

public class audio implements MediaPlayer.OnCompletionListener{
	private static final float maxVolume = AudioTrack.getMaxVolume();
	private static final float minVolume = AudioTrack.getMinVolume();
	private static final float diffVolume = maxVolume - minVolume;
	private static final int ENOERR = 0;
	private static final int EERR = -1;

	private float defaultVolume = maxVolume;
	private int handle = 0;
	private boolean isPaused = false;
	private MediaPlayer player = null;

	public static native void NativeCbEndOfMedia(int handle);

	public void setHandle(int handle){
		this.handle = handle;
	}

	public audio(){
		player = new MediaPlayer();
	}
	
	public void release(){
		try{
			stop();
			// reset puts the player back in its idle state, so a pooled clip can take a new write.
			player.reset();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public int write(String linkName){
		int ret = ENOERR;
		try{
			AssetFileDescriptor sfd = 
				Player.getInstance().getContext().getAssets().openFd(linkName);
			try{
				player.setDataSource(sfd.getFileDescriptor(),
						 sfd.getStartOffset(),
						 sfd.getLength());
			}finally{
				sfd.close();
			}
			// prepare runs synchronously, so write returns only once the clip is ready to start.
			// Any failure on the way, from openFd through setVolume, yields EERR.
			player.prepare();
			player.setOnCompletionListener(this);
			player.setVolume(defaultVolume, defaultVolume);
		}catch(Exception e){
			e.printStackTrace();
			ret = EERR;
		}
		return ret;
	}
	
	public int setVolume(int volume) {
		// Maps 0..255 linearly onto the player's range: 0 gives minVolume, 255 gives maxVolume,
		// and 128 gives minVolume + 0.502 × diffVolume.
		defaultVolume = (volume * diffVolume / 255.0f) + minVolume;
		player.setVolume(defaultVolume, defaultVolume);
		return ENOERR;
	}

	public int play(boolean repeat){
		player.setLooping(repeat);
		player.start();
		return ENOERR;
	}

	public int pause(){
		if (!player.isPlaying()) return EERR;
		player.pause();
		isPaused = true;
		return ENOERR;
	}

	public int resume(){
		// Only a paused clip resumes; one that ended or stopped stays so.
		if (!isPaused || player.isPlaying()) return EERR;
		player.start();
		isPaused = false;
		return ENOERR;
	}

	public int stop(){
		if (player.isPlaying()){
			player.stop();
			// A stopped MediaPlayer starts again only after prepare.
			try{ player.prepare(); }catch(Exception e){ e.printStackTrace(); }
		}
		isPaused = false;
		return ENOERR;
	}
	
	public boolean isPlaying(){
		// A paused clip counts as playing, so callers still see it as active.
		return (isPaused) ? true : player.isPlaying();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		NativeCbEndOfMedia(handle);
	}
}
