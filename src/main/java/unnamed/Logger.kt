/*
 * Shares one Logger instance and builds the prefixed log tags.
 */
package unnamed

/**
 * The work library's logger. Tags carry the "WM-" prefix and are cut to the 23 characters that
 * android.util.Log allows.
 */
class Logger {
    companion object {
        @JvmField
        val instance = Logger()

        @JvmStatic
        fun get(): Logger = instance

        @JvmStatic
        fun tagWithPrefix(tag: String): String {
            // For example, "NetworkStateTracker" becomes the 22-character "WM-NetworkStateTracker"
            // and is kept whole.
            val prefixed = "WM-$tag"
            return if (prefixed.length > 23) prefixed.substring(0, 23) else prefixed
        }
    }
}

typealias WorkLogger = Logger
