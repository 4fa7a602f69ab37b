/*
 * Asks the platform log whether the "FragmentManager" tag is enabled at a level.
 */
package unnamed

import android.util.Log

/** Whether the fragment machinery logs at the given level. */
object FragmentLogging {
    @JvmStatic
    fun isLoggable(level: Int): Boolean = Log.isLoggable("FragmentManager", level)
}
