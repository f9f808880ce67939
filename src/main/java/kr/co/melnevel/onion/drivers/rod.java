/*
 * Gives native code read and seek access to the disk.rod asset through one static stream. open
 * must come first; read and seek advance or set mOffset, and close resets it so a later open
 * starts over. A seek rewinds to the start with reset and then skips forward, and mTotal, taken
 * from available() at open, bounds every seek. Failures return -1.
 */
package kr.co.melnevel.onion.drivers;

import android.content.Context;

import java.io.InputStream;

import kr.co.melnevel.onion.Player;

public class rod {
    private static final int EERR       = -1;
    private static final int ENOERR     = 0;

    private static final int SEEK_SET   = 0; /* SEEK_SET Seek from beginning of file. */
    private static final int SEEK_CUR   = 1; /* SEEK_CUR Seek from current position. */
    private static final int SEEK_END   = 2; /* SEEK_END Set file pointer to EOF plus "offset" */

    private static InputStream  mIs     		= null;
    private static int 		    mOffset 		= 0;
    private static int 		    mTotal  		= 0;

    public static int open() {
        int result = -1;

        // A second open while the stream is held returns -1 and leaves the position as it is.
        if (mIs == null) {
            Context context = Player.getInstance().getContext();

            try {
				mIs = context.getAssets().open("disk.rod");
				
                mIs.mark(0);
                mTotal  = mIs.available();

                mOffset = 0;

                result = ENOERR;
            } catch (Exception e) {
				e.printStackTrace();
            }
        }

        return result;
    }

    public static int close() {
        int result = ENOERR;

        try {
            if (mIs != null) {
                mIs.close();
                mIs = null;

                mOffset = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();

            result = EERR;
        }

        return result;
    }

    public static int read(byte[] buffer, int size) {
		int readSize = -1;
		
		try {
			readSize = mIs.read(buffer, 0, size);

			if(readSize != -1) {
				mOffset  += readSize;
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    
		return readSize;
	}

    public static int seek(int offset, int whence) {
        int result = EERR;

        if (mIs != null) {
            long  wantPos = 0;

            switch(whence) {
            case SEEK_SET:  wantPos = offset;
                            break;
            case SEEK_END:  wantPos = (long)mTotal + offset;
                            break;
            // SEEK_CUR and any other whence value are taken relative to mOffset.
            default:        wantPos = (long)mOffset + offset;
            }
            
            // Targets from 0 to mTotal inclusive are allowed; e.g. with mTotal 1000 and mOffset
            // 300, seek(-100, SEEK_END) gives 900 and seek(50, SEEK_CUR) gives 350, and the new
            // offset is returned.
            if ((wantPos >= 0) && (wantPos <= mTotal)) {
                try {
                    mIs.reset();
                    mIs.skip(wantPos);

                    mOffset = (int)wantPos;
                    result  = mOffset;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

		return result;
    }
}
