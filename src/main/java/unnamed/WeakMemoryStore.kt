/*
 * Declares a bitmap cache interface together with its key, returned value and stored entry types.
 * MemoryKey is a data class, so keys with equal strings match. A WeakEntry reaches its bitmap only
 * through a WeakReference, so a lookup can find the bitmap already collected.
 */
package unnamed

import android.graphics.Bitmap
import java.lang.ref.WeakReference

/** Bitmaps held weakly under their keys: they stay only while something else holds them. */
interface WeakMemoryStore {
    fun get(key: MemoryKey): MemoryValue?

    fun put(key: MemoryKey, bitmap: Bitmap, extras: Map<*, *>, size: Int)

    fun trimMemory(level: Int)
}

data class MemoryKey(val key: String)

class MemoryValue(@JvmField val bitmap: Bitmap, @JvmField val extras: Map<*, *>)

/** One weakly held bitmap with its extras and its size in bytes. */
class WeakEntry(
    @JvmField val identityHashCode: Int,
    @JvmField val bitmapRef: WeakReference<Bitmap>,
    @JvmField val extras: Map<*, *>,
    @JvmField val size: Int,
)
