package unnamed

import android.content.Context

/** Makes a [Fetcher] for data it can load, or returns null. */
interface Factory<T> {
    fun create(data: T, fetchContext: FetchContext): Fetcher?
}

/** Loads one image's data. */
interface Fetcher

/** Loads an image from an http(s) URL, through the disk and memory caches when enabled. */
class HttpUriFetcher(
    @JvmField val url: String,
    @JvmField val fetchContext: FetchContext,
    @JvmField val diskCache: Lazy<DiskCache>,
    @JvmField val memoryCache: Lazy<MemoryCache>,
    @JvmField val isCacheEnabled: Boolean,
) : Fetcher

/** What a fetch runs with. */
class FetchContext(@JvmField val context: Context)

/** Image data kept on disk. */
interface DiskCache

/** Decoded images kept in memory. */
interface MemoryCache
