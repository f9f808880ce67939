/*
 * Presents the vibrator as a media device with the single handle 1: write stores a duration and
 * play starts it, and calls given any other handle return -1. Pause and resume only check the
 * handle, and isPlaying always reports false.
 */
package kr.co.melnevel.onion.drivers;

import android.content.Context;
import android.os.Vibrator;

import kr.co.melnevel.onion.Player;

public class vibrator {
    private static final int EERR 	        = -1;
    private static final int ENOERR         = 0;
    private static final int VIBRATOR_HANDLE = 1;

    private static int value = 0;

    public static int link() {
		return VIBRATOR_HANDLE;
    }

    public static int unlink(int handle) {
        return (VIBRATOR_HANDLE != handle) ? EERR : ENOERR;
    }

    public static int write(int handle, int[] buffer) {
		int result = ENOERR;

        if (VIBRATOR_HANDLE != handle) {
            result = EERR;
        } else {
            // Keeps the low 24 bits of buffer[0] as milliseconds, e.g. 0x010001F4 becomes 500.
            value = (0x00FFFFFF & buffer[0]);
        }
		
		return result;
    }

    public static int play(int handle, boolean repeat) {
		int result = ENOERR;

        if (VIBRATOR_HANDLE != handle) {
            result = EERR;
        } else {
            Vibrator vibe = (Vibrator)Player.getInstance().getActivity().getSystemService(Context.VIBRATOR_SERVICE);

            vibe.vibrate(value);

            // End of media is signalled right after vibrate is called, without waiting for the
            // vibration to finish.
            NativeCbEndOfMedia(VIBRATOR_HANDLE);
        }
		
		return result;
    }

    public static int pause(int handle) {
        return (VIBRATOR_HANDLE != handle) ? EERR : ENOERR;
    }

    public static int resume(int handle) {
        return (VIBRATOR_HANDLE != handle) ? EERR : ENOERR;    }

	public static boolean isPlaying() {
		return false;
	}

	public static native void NativeCbEndOfMedia(int handle);
}
