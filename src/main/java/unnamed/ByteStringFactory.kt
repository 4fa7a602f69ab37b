/*
 * Wraps one Kotlin call that turns a String into its UTF-8 byte array.
 */
package unnamed

/** Smallest form for WallpaperDaoImpl's multipart role (a boundary as UTF-8 bytes); the I/O layer owns it. */
object ByteStringFactory {
    @JvmStatic
    fun encodeUtf8(text: String): ByteArray = text.toByteArray(Charsets.UTF_8)
}
