/*
 * Keeps the multipart/mixed type string as a shared constant.
 */
package unnamed

/** Smallest form for WallpaperDaoImpl's multipart role; the I/O layer owns the content types. */
object MultipartTypes {
    @JvmField
    val MIXED = "multipart/mixed"
}
