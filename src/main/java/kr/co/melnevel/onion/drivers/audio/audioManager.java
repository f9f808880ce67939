/*
 * Maps integer handles from native code onto audio clips and forwards each call to the clip behind
 * the handle, returning EERR for an unknown handle. A lazily created singleton holds two lists:
 * pool, the released clips kept for reuse, and playingPool, the clips started through play. The
 * pauseAll, resumeAll and stopAll calls walk playingPool. link takes a clip from pool or makes a
 * new one; unlink releases it and puts it back.
 */
package kr.co.melnevel.onion.drivers.audio;

import java.util.Enumeration;
import java.util.Vector;

import kr.co.melnevel.onion.drivers.HandleManager;

public class audioManager {
	private static final int AUDIO_MAX = 16;	
	private static final int ENOERR = 0;
	private static final int EERR = -1;	
	private static audioManager singleton = null;
	private static HandleManager<audio> handles = new HandleManager<audio>();

	private Vector<audio> pool = null;
	private Vector<audio> playingPool = null;

	public static int getNumberOfChannel() { 
		return AUDIO_MAX; 
	}

	public static int link(){
		int handle;
		audio clip;
		clip = audioManager.getInstance().getAudio();
		if(clip == null){
			handle = EERR;
		}else{
			handle = handles.alloc(clip);
			clip.setHandle(handle);
		}
		return handle;
	}

	/**
	 * The clip's handle is cleared first, so any completion callback that still arrives reports 0
	 * instead of a handle that is about to be freed.
	 */
	public static void startUnlink(int handle) {
		audio clip = handles.lookUp(handle);
		if (clip != null) {
			clip.setHandle(0);
		}
	}

	/**
	 * Returns EERR when the handle is unknown or already freed. Otherwise the clip is stopped,
	 * reset and returned to pool for the next link.
	 */
	public static int unlink(int handle) {
		audio clip;
		clip = handles.free(handle);
		if (clip == null) {
			return EERR;
		}
		audioManager.getInstance().releaseAudio(clip);
		return ENOERR;
	}

	public static int write(int handle, String name) {
		audio clip;
		clip = handles.lookUp(handle);
		return (clip == null) ? EERR : clip.write(name);
	}

	public static int setVolume(int handle, int volume) {
		audio clip = handles.lookUp(handle);
		return (clip == null) ? EERR : clip.setVolume(volume);
	}
	
	public static int play(int handle, boolean repeat){
		audio clip = handles.lookUp(handle);
		int ret = EERR;
		if(clip != null){
			if(EERR != clip.play(repeat)){
				// Only clips started through play join playingPool, once however often they
				// play, so stop removes the clip's only entry.
				audioManager.getInstance().addPlayList(clip);
				ret = ENOERR;
			}
		}
		return ret;
	}

	public static int pause(int handle) {
		audio clip = handles.lookUp(handle);
		return (clip == null) ? EERR : clip.pause();
	}

	public static int resume(int handle) {
		audio clip = handles.lookUp(handle);
		return (clip == null) ? EERR : clip.resume();
	}

	public static int stop(int handle) {
		audio clip = handles.lookUp(handle);
		int ret = EERR;
		if(clip != null){
			if(EERR != clip.stop()){
				audioManager.getInstance().delPlayList(clip);
				ret = ENOERR;
			}
		}
		return ret;
	}
	
	public static boolean isPlaying(int handle) {
		audio clip = handles.lookUp(handle);
		return (clip == null) ? false : clip.isPlaying();
	}
	
	public static void pauseAll() {
		audioManager.getInstance().pauseClips();
	}

	public static void resumeAll() {
		audioManager.getInstance().resumeClips();
	}

	public static void stopAll() {
		audioManager.getInstance().stopClips();
	}

	private static audioManager getInstance(){
		if(singleton == null){
			singleton = new audioManager();
		}
		return singleton;
	}

	private audioManager(){
		pool = new Vector<audio>();
		playingPool = new Vector<audio>();
	}

	private audio getAudio(){
		audio clip;
		if(pool.size() > 0){
			clip = pool.elementAt(0);
			pool.removeElementAt(0);
		}else{
			clip = new audio();
		}
		return clip;
	}
	
	private void releaseAudio(audio clip){
		// Taking the clip out of playingPool keeps the all-clip calls from touching a clip that
		// now sits in pool.
		if(playingPool.contains(clip)){
			delPlayList(clip);
		}
		clip.release();
		pool.add(clip);
	}
	
	private void addPlayList(audio clip){
		if(!playingPool.contains(clip)) playingPool.add(clip);
	}
	
	private void delPlayList(audio clip){
		playingPool.remove(clip);
	}
	
	/**
	 * Only clips that are playing right now get paused; pause returns EERR for the rest, and that
	 * result is ignored. Clips that ended on their own stay in playingPool, because completion
	 * does not remove them.
	 */
	private void pauseClips(){
		for(Enumeration<audio> enums = playingPool.elements();enums.hasMoreElements();){
			audio clip = enums.nextElement();
			clip.pause();
		}
	}
	
	private void resumeClips(){
		for(Enumeration<audio> enums = playingPool.elements();enums.hasMoreElements();){
			audio clip = enums.nextElement();
			clip.resume();
		}
	}
	
	/**
	 * The clips stay in playingPool after stopping; only stop(handle) and unlink remove them.
	 */
	private void stopClips(){
		for(Enumeration<audio> enums = playingPool.elements();enums.hasMoreElements();){
			audio clip = enums.nextElement();
			clip.stop();
		}
	}
}
