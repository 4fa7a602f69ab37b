/*
 * Holds a process-wide load flag and a helper that splits a url's file name at its last dot.
 */
package unnamed

import android.net.Uri

object ActivityUtils {
    /** Set once the sqlcipher native library has loaded in this process. */
    @JvmField
    var sqlCipherLoaded = false

    /** The last path segment of url split into name and extension ("a/b.jpg" gives "b" and ".jpg"). */
    @JvmStatic
    fun splitFileName(url: String): Pair<String, String> {
        val fileName = Uri.parse(url).lastPathSegment ?: url.substringAfterLast('/')
        val dot = fileName.lastIndexOf('.')
        // dot <= 0 covers both no dot and a leading dot, so ".nomedia" stays whole with an empty
        // extension.
        return if (dot <= 0) Pair(fileName, "") else Pair(fileName.substring(0, dot), fileName.substring(dot))
    }
}
