/*
 * Memory cache contract for bitmaps, with aliases naming the key, value and weak store types it
 * works with.
 */
package unnamed

import android.graphics.Bitmap

/** The image loader's strong memory cache: it keeps bitmaps by key until memory runs low. */
interface StrongBitmapCache {
    fun get(key: CacheKey?): CacheValue?

    fun set(key: CacheKey?, bitmap: Bitmap, extras: Map<*, *>?)

    fun trimMemory(level: Int)
}

typealias CacheKey = MemoryKey

typealias CacheValue = MemoryValue

typealias WeakBitmapCache = WeakMemoryStore
