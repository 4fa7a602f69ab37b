/*
 * Loads images over HTTP through two cache levels. HttpUriFetcher checks the memory cache first,
 * then a disk file named by the URL's MD5, then the network, writing the file after a read. It
 * decodes the bytes through FetchContext, whose defaults choose the bitmap config. The memory
 * cache keeps one drawable and every caller gets its own copy from ownCopy, so bounds or filters
 * set by one view don't reach another.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/** Makes a [Fetcher] for data it can load, or returns null. */
interface Factory<T> {
    fun create(data: T, fetchContext: FetchContext): Fetcher?
}

/** Loads one image's data. */
interface Fetcher {
    fun fetch(): Drawable?
}

/** Loads an image from an http(s) URL, through the disk and memory caches when enabled. */
class HttpUriFetcher(
    @JvmField val url: String,
    @JvmField val fetchContext: FetchContext,
    @JvmField val diskCache: Lazy<DiskCache>,
    @JvmField val memoryCache: Lazy<MemoryCache>,
    @JvmField val isCacheEnabled: Boolean,
) : Fetcher {
    private val defaults get() = fetchContext.defaults

    override fun fetch(): Drawable? {
        // A hit returns a copy and never the cached object.
        if (defaults.memoryCachePolicy) memoryCache.value.get(url)?.let { return it.ownCopy() }
        // A failed decode returns null and caches nothing; network and HTTP errors are thrown.
        val drawable = fetchContext.decode(readUrl()) ?: return null
        // The cache gets a copy, and the caller keeps the original.
        if (defaults.memoryCachePolicy) memoryCache.value.put(url, drawable.ownCopy())
        return drawable
    }

    /** Reads url's body from the disk cache, else from the network; throws on a code other than 200. */
    private fun readUrl(): ByteArray {
        // Any URL maps to a fixed 32-character hex name, whatever characters it contains.
        val file = File(diskCache.value.directory, md5(url))
        // isCacheEnabled controls both reading and writing the file; a missing file falls through
        // to the network.
        if (isCacheEnabled && file.isFile) return file.readBytes()
        // check throws IllegalStateException with this message when network reads are off.
        check(defaults.networkCachePolicy) { "Network reads are disabled" }
        val connection = URL(url).openConnection() as HttpURLConnection
        val bytes = try {
            // Both timeouts are 10 s, one for connecting and one for each read.
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP ${connection.responseCode} for $url")
            }
            connection.inputStream.use { it.readBytes() }
        } finally {
            // disconnect runs on success and on failure alike.
            connection.disconnect()
        }
        // The file is written only after the whole body has been read.
        if (isCacheEnabled) file.writeBytes(bytes)
        return bytes
    }

    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}

/** What a fetch runs with: the context and the loader's defaults, which say how images are decoded. */
class FetchContext(@JvmField val context: Context, @JvmField val defaults: ImageLoaderConfig = ImageLoaderConfig()) {
    fun decode(bytes: ByteArray): Drawable? {
        val options = BitmapFactory.Options()
        options.inPreferredConfig = when {
            // RGB_565 wins when both are allowed; hardware bitmaps need API 26 (O).
            defaults.allowRgb565 -> Bitmap.Config.RGB_565
            defaults.allowHardware && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> Bitmap.Config.HARDWARE
            else -> defaults.bitmapConfig
        }
        // The result is null when the bytes aren't a decodable image.
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options) ?: return null
        return BitmapDrawable(context.resources, bitmap)
    }
}

/** Image data kept on disk, one file per address in [directory]. */
interface DiskCache {
    val directory: File
}

/**
 * Decoded images kept in memory, by address. A view sets filters and bounds on the drawable it shows,
 * so the cache keeps its own copy and hands each request another ([ownCopy]).
 */
interface MemoryCache {
    fun get(key: String): Drawable?
    fun put(key: String, value: Drawable): Drawable?
}

/** A new drawable over the same image, for one holder alone. */
fun Drawable.ownCopy(): Drawable = constantState?.newDrawable() ?: this
