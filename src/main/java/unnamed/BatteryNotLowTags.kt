/*
 * Exposes a zero default value and calls Logger.tagWithPrefix once, at companion initialization.
 */
package unnamed

abstract class BatteryNotLowTags {
    companion object {
        @JvmField
        val DEFAULT_VALUE = 0

        init {
            Logger.tagWithPrefix("BatteryNotLowTracker")
        }
    }
}
