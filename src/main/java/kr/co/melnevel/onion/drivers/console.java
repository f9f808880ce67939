/*
 * Accepts console output and discards it, reporting all size bytes as written.
 */
package kr.co.melnevel.onion.drivers;

public class console {
    public static int write (byte[] buffer, int size) {
        return size;
    }
}
