/*
 * Holds a helper that reports how much memory a bitmap uses.
 */
package unnamed

import android.graphics.Bitmap

object ImageUtils {
    /** The bytes the bitmap's pixels occupy in memory. */
    @JvmStatic
    fun allocationByteCount(bitmap: Bitmap): Int = bitmap.allocationByteCount
}
