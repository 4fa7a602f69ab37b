/*
 * Helpers for cache files, raw-resource copies, null checks and permission summaries. Failures
 * come back as null or false instead of throwing, except in checkNotNull, which throws
 * NullPointerException with the given message.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Process
import java.io.File
import java.io.IOException

object CommonUtils {
    /** The extras key a view model's store key is passed under. */
    const val VIEW_MODEL_KEY = "androidx.lifecycle.ViewModelProvider.ViewModelKey"

    /** A new empty file in the cache directory, or null when none can be made. */
    @JvmStatic
    fun getTempFile(context: Context): File? {
        val cacheDir = context.cacheDir ?: return null
        // Process and thread ids in the name keep concurrent callers apart; 100 numbered names are
        // tried before giving up.
        val prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-"
        for (i in 0 until 100) {
            val file = File(cacheDir, prefix + i)
            try {
                // createNewFile returns false when the name is taken, so the next index is tried;
                // an IOException also moves on.
                if (file.createNewFile()) return file
            } catch (e: IOException) {
            }
        }
        return null
    }

    /** Copies raw resource id into file; false when it can't be read or written. */
    @JvmStatic
    fun copyToFile(file: File, resources: Resources, id: Int): Boolean = try {
        DrawableHelpers.copyToFile(resources.openRawResource(id), file)
        true
    } catch (e: IOException) {
        false
    } catch (e: Resources.NotFoundException) {
        false
    }

    @JvmStatic
    fun <T> checkNotNull(value: T?, message: String): T = value ?: throw NullPointerException(message)

    @JvmStatic
    fun summarizePermissions(results: ArrayList<*>): PermissionSummary {
        val permissions = results.map { (it as PermissionResult).permission }
        val notification = "android.permission.POST_NOTIFICATIONS"
        val others = permissions.any { it != notification }
        // The third flag is true only when every permission is POST_NOTIFICATIONS, or the list is
        // empty, and the device is below Android 13.
        return PermissionSummary(permissions.toTypedArray(), others, !others && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
    }
}
