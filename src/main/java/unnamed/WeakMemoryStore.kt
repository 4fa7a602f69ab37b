package unnamed

import android.graphics.Bitmap
import java.lang.ref.WeakReference

/** Bitmaps held weakly under their keys: they stay only while something else holds them. */
interface WeakMemoryStore {
    fun get(k: MemoryKey): MemoryValue?

    fun put(k: MemoryKey, bitmap: Bitmap, map: Map<*, *>, i: Int)

    fun trimMemory(i: Int)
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
