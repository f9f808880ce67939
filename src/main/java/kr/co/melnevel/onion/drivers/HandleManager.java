/*
 * Maps integer handles to objects, starting at 2 and reusing freed numbers before issuing new
 * ones; -1 means no handle, either for a null object or when the limit is reached.
 */
package kr.co.melnevel.onion.drivers;

import java.util.HashMap;
import java.util.LinkedList;

public class HandleManager<Type> {
	private static final int INVALID_HANDLE = -1;

	private HashMap<Integer, Type>  mHandles    = new HashMap<Integer, Type>();
	private LinkedList<Integer> 		mAvailable 	= new LinkedList<Integer>();
	private int mHighest    = 2;
	private int mMaximum    = Integer.MAX_VALUE;

    public int alloc(Type clip) {
        int id  = INVALID_HANDLE;

		if(null == clip) {
			return id;
		}

        if (mAvailable.size() > 0) {
            id = mAvailable.getFirst();
            mAvailable.removeFirst();
        } else {
            if (mHighest < mMaximum) {
				id = mHighest ++;
			} else {
				return id;
			}
        }

        mHandles.put(id, clip);

		return id;
    }

    public Type free(int handle) {
		Type   clip = mHandles.get(handle);

		if(null == clip) {
			return null;
		}

        if (mHandles.containsKey(handle)) {
            mHandles.remove(handle);
        }

        // Freeing the top handle lowers mHighest instead of queuing it, e.g. with 2 and 3 issued,
        // free(3) makes the next fresh handle 3 again.
        if ((handle + 1) == mHighest) {
            mHighest --;
        } else {
            mAvailable.add(handle);
        }

	   return clip;
    }

    public Type lookUp(int handle) {
		return mHandles.get(handle);
    }
}
