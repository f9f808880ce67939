/*
 * Static helpers for the player: MS949 logging, the loading overlay, app storage paths and disk
 * and heap sizes, the device model and line number copied into caller byte buffers, phone calls,
 * links and shutdown. Paths are built once from the package name of Player's context and cached in
 * static fields, and their directories are created on first use. The byte-buffer methods return
 * the number of bytes written, or 0 when the value cannot be read.
 */
package kr.co.melnevel.onion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;

import kr.co.melnevel.onion.drivers.audio.audioManager;
import kr.co.melnevel.onion.drivers.wave.waveManager;
import kr.co.melnevel.onion.target.SKTdevice;

public class Utils {
    /**
     * Cached by getRootPath, getTmpPath and getPhoneNumber on first call; null means not yet
     * computed.
     */
    private static String	rootDirPath		= null;
    private static String	tmpDirPath		= null;
    private static String   phoneNumber     = null;
    /**
     * Decodes the bytes as MS949 and logs them under the PRINTK tag; an unsupported charset error
     * is caught and printed.
     */
    public static void printk(byte[] text) {
		try {
			String ntxt = new String(text, "MS949");
			Log.d("PRINTK", ntxt);
		} catch(Exception e) {e.printStackTrace();}
	}

	public static void delayUiStart() {
		DelayUI.getInstance().show();
	}

	public static void delayUiStop() {
		DelayUI.getInstance().hide();
	}

	public static String getRootPath() {
		if (rootDirPath == null) {
			Context context = Player.getInstance().getContext();
			String pkgName  = context.getPackageName();
			
			// Gives /data/data/<package>/files/ with a trailing separator, so callers append names
			// directly.
			rootDirPath = File.separator
					+ "data" + File.separator
					+ "data" + File.separator
					+ pkgName + File.separator
					+ "files" + File.separator;

			File dir = new File(rootDirPath);
			if (!dir.exists()) {
                dir.mkdir();
            }

			// The tmp subdirectory is created here too, so it exists even if getTmpPath is never
			// called.
			String tmpDirPath    = rootDirPath + "tmp" + File.separator;
			File   tmpDir        = new File(tmpDirPath);
			if (!tmpDir.exists()) {
                tmpDir.mkdir();
            }
		}

		return rootDirPath;
	}

	public static String getTmpPath() {
		if(tmpDirPath == null) {
			tmpDirPath = getRootPath() + "tmp" + File.separator;			
		
			File dir = new File(tmpDirPath);
			if(!dir.exists()) {
				dir.mkdir();
			}
		}
		
		return tmpDirPath;
	}

	public static void clearTmpDir() {
		// Does nothing until getTmpPath has set the cached path; deletes each top-level entry, and
		// File.delete leaves a non-empty subdirectory in place.
		if(tmpDirPath != null) {
			File target = new File(tmpDirPath);
			String[] list = target.list();
			for(int i = 0; i < list.length; i++) {
				File   entry = new File(tmpDirPath + list[i]);
				entry.delete();
			}
		}
	}

	public static int getFsTotalSize() {
		StatFs stat = new StatFs(Utils.getRootPath());
		
		int blockSize  = stat.getBlockSize();
		int blockCount = stat.getBlockCount();
		
		// Size in bytes, computed in long; 2 GB or more gives the largest int.
		return (int)Math.min((long)blockSize * blockCount, Integer.MAX_VALUE);
	}

	public static int getHeapFreeSize() {
		return (int)Runtime.getRuntime().freeMemory();
	}

	public static int getHeapTotalSize() {
		return (int)Runtime.getRuntime().totalMemory();
	}

	public static int getFsAvailableSize() {
		StatFs stat = new StatFs(Utils.getRootPath());
		
		int blockSize  = stat.getBlockSize();
		int blockAvail = stat.getAvailableBlocks();
		
		// Example: 4096-byte blocks times 600000 available is 2457600000, above Integer.MAX_VALUE,
		// so 2147483647 is returned.
		return (int)Math.min((long)blockSize * blockAvail, Integer.MAX_VALUE);
	}

    public static int getPhoneModel(byte[] buf, int bufsize) {
        int     result      = 0;
        try {
			// Copies the MS949 bytes of Build.MODEL to the start of buf and returns their count;
			// any exception gives 0.
			byte[]  tmpbuf  = Build.MODEL.getBytes("MS949");

            System.arraycopy(tmpbuf, 0, buf, 0, tmpbuf.length);
            result = tmpbuf.length;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int getPhoneNumber(byte[] buf, int bufsize) {
        int     result      = 0;
        try {
            // The number is read once and cached; a leading +82 becomes 0, so a 13-byte +82 number
            // turns into 11 bytes.
            if(phoneNumber == null) {
                Context context = Player.getInstance().getContext();
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                phoneNumber        = tm.getLine1Number();

                if(phoneNumber != null && phoneNumber.startsWith("+82")) {
                    phoneNumber = phoneNumber.replace("+82", "0");
                }
            }

            if(phoneNumber != null) {
                byte[] tmpbuf = phoneNumber.getBytes();
                int totallen = tmpbuf.length;

                // A longer string keeps only its last 11 bytes. When 11 bytes result, the loop
                // below sets buf[0] to ASCII '0'; 10 or fewer bytes get no padding.
                if(totallen > 11) {
                    int tmppos      = tmpbuf.length - 11;

                    System.arraycopy(tmpbuf, tmppos, buf, 0, tmpbuf.length - tmppos);
                    totallen = 11;
                } else {
                    System.arraycopy(tmpbuf, 0, buf, 0, tmpbuf.length);
                }

                int zeropadlen = totallen - 10;
                for(int i = 0; i < zeropadlen; i++) {
                    buf[i] = 0x30;
                }

                // Returns the count of bytes written, at most 11.
                result = totallen;
            } else {
				// With no number a toast is shown and 0 is returned.
				Player.getInstance().Toast("전화번호를 가져올 수 없습니다.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void makePhoneCall(String phoneNum) {
        try {
            Context ctx    = Player.getInstance().getContext();
            // ACTION_CALL dials at once; any failure, such as a missing call permission, is caught
            // and printed.
            Intent  intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));

            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public static void runBrowser(String url) {
		if(url.contains(".tstore.co.kr")) {
			// Spaces are removed and the text after the last pid= becomes the key, e.g.
			// ...?pid=ABC gives ABC; a URL without pid= is passed whole.
			String[] array  = url.replace(" ", "").split("pid=");
			String   appkey = array[array.length - 1];
			
			SKTdevice.ConnectTStore(appkey);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			Player.getInstance().getActivity().startActivity(intent);
		}
	}

	public static void shutDown() {
		// Stops all wave and audio playback, waits 500 ms, then ends the process with status 0.
		waveManager.stopAll();
		audioManager.stopAll();
		
		try { Thread.sleep(500); } catch (Exception e) { e.printStackTrace(); }

		System.exit(0);
	}
}
