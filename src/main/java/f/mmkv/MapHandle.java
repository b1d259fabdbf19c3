/*
 * Pairs a native handle value with a size in one mutable holder.
 */
package f.mmkv;

public final class MapHandle {
    public long handle;
    public int size;
    public MapHandle(long h, int s) {
        handle = h;
        size = s;
    }
}
