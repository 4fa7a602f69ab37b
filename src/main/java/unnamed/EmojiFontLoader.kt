/*
 * Fetches the emoji font from a downloadable-font provider and reads its emoji metadata. load
 * records the callback and queues a DispatchRunnable on a single-thread executor made on first
 * use. fetchFonts asks the provider for the font, TypefaceSupport builds the typeface,
 * LoaderCallback maps the font file and MetadataParser cuts the emoji data out of it. load and
 * finish change the shared compat and loadingExecutor under lock. LoadCallbackWrapper delivers
 * success or failure and then shuts its executor down either way.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.provider.FontRequest
import android.provider.FontsContract
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

/** Loads the emoji font from its font provider off the main thread (the emoji config's metadata loader). */
class EmojiFontLoader(val context: Context, private val request: FontRequestSpec) {
    /**
     * Guards compat and loadingExecutor across load and finish.
     */
    val lock = Any()

    /** Told of the result while a load runs. */
    var compat: LoadCallbackWrapper? = null

    var loadingExecutor: Executor? = null

    fun load(callback: LoadCallbackWrapper) {
        val executor = synchronized(lock) {
            compat = callback
            // The executor is made once, and later loads reuse it.
            loadingExecutor ?: Executors.newSingleThreadExecutor().also { loadingExecutor = it }
        }
        // The task is queued after the lock is released. A second load before finish replaces
        // compat, so only the latest callback is kept.
        executor.execute(DispatchRunnable(10, this))
    }

    /** Asks the provider for the font; status 0 is found, anything else an error. */
    fun fetchFonts(): FontFamilyResult {
        val result = FontsContract.fetchFonts(
            context, null, FontRequest(request.authority, request.packageName, request.query, request.certificates)
        )
        val font = result.fonts?.firstOrNull()
        // A failure at the provider level wins; otherwise the first font's own code is used. An OK
        // status with no fonts gives 1.
        val status = if (result.statusCode != FontsContract.FontFamilyResult.STATUS_OK) result.statusCode else font?.resultCode ?: 1
        return FontFamilyResult(status, font)
    }

    fun finish() {
        synchronized(lock) { compat = null }
    }
}

typealias FontMetadataLoader = EmojiFontLoader

typealias RepoLoader = EmojiFontLoader

typealias TraceSections = android.os.Trace

/** A fetched font: the fetch status (0 found) and the font, whose uri is id. */
class FontFamilyResult(val statusCode: Int, val font: FontsContract.FontInfo?) {
    val id: Uri? get() = font?.uri
}

/** The emoji font and its emoji metadata. */
class EmojiMetadata(val typeface: Typeface, val metadata: ByteBuffer)

/** Hands a load's result to the callback, then shuts the loading executor down. */
class LoadCallbackWrapper(private val callback: MetadataLoadCallback, private val executor: ThreadPoolExecutor) {
    fun onMetadataLoaded(metadata: EmojiMetadata) {
        try {
            callback.onLoaded(metadata)
        } finally {
            // The shutdown runs in finally, so the executor stops even when the callback throws;
            // queued tasks still finish, but new ones are refused.
            executor.shutdown()
        }
    }

    fun onFailed(t: Throwable) {
        try {
            callback.onFailed(t)
        } finally {
            executor.shutdown()
        }
    }
}

object TypefaceSupport {
    @JvmStatic
    fun createFromFontInfo(context: Context, fonts: Array<FontFamilyResult>, style: Int): Typeface? {
        // Only results that carry a font are passed on; the result is null when the platform can't
        // build a typeface.
        val face = FontsContract.buildTypeface(context, null, fonts.mapNotNull { it.font }.toTypedArray()) ?: return null
        return Typeface.create(face, style)
    }
}

object LoaderCallback {
    /** Maps the font file behind uri, or null when it can't be opened. */
    @JvmStatic
    fun openFontBuffer(context: Context, uri: Uri?): MappedByteBuffer? {
        if (uri == null) return null
        // Any exception while opening, such as a missing file or a refused provider, counts as no
        // buffer.
        val descriptor = try {
            context.contentResolver.openFileDescriptor(uri, "r", null)
        } catch (e: Exception) {
            null
        } ?: return null
        // A mapped buffer stays valid after its channel closes, so both the descriptor and the
        // stream are closed here.
        return descriptor.use {
            FileInputStream(it.fileDescriptor).use { input ->
                input.channel.map(FileChannel.MapMode.READ_ONLY, 0, input.channel.size())
            }
        }
    }
}

object MetadataParser {
    /** The emoji metadata ("Emji" entry of the OpenType meta table) of the font in buffer. */
    @JvmStatic
    fun parseMetadata(buffer: ByteBuffer): ByteBuffer {
        // duplicate leaves the caller's position, limit and order untouched. OpenType data is
        // big-endian.
        val font = buffer.duplicate().order(ByteOrder.BIG_ENDIAN)
        // numTables is the unsigned 16-bit value at offset 4 of the font header.
        val tables = font.getShort(4).toInt() and 0xFFFF
        for (i in 0 until tables) {
            // Table records follow the 12-byte header and take 16 bytes each: tag, checksum,
            // offset and length. So record + 8 is the table's offset.
            val record = 12 + i * 16
            if (font.getInt(record) != tag("meta")) continue
            val meta = font.getInt(record + 8)
            // In the meta table, offset 12 holds the count of data maps. The maps start at 16 and
            // take 12 bytes each: tag, data offset from the table start, and length.
            val maps = font.getInt(meta + 12)
            for (m in 0 until maps) {
                val map = meta + 16 + m * 12
                if (font.getInt(map) == tag("Emji")) {
                    font.position(meta + font.getInt(map + 4))
                    font.limit(font.position() + font.getInt(map + 8))
                    // slice gives a buffer over the Emji data alone, starting at index 0.
                    return font.slice()
                }
            }
        }
        // This is reached when the font has no meta table, or its meta table has no Emji entry.
        throw java.io.IOException("Cannot read metadata.")
    }

    /**
     * Packs each character's code into one byte, first character highest, which matches how a
     * four-byte tag reads as a big-endian int.
     */
    private fun tag(name: String): Int = name.fold(0) { acc, c -> (acc shl 8) or c.code }
}
