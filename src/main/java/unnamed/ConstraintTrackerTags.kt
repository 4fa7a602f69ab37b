/*
 * Holds a zero default and registers a log tag on companion initialization.
 */
package unnamed

abstract class ConstraintTrackerTags {
    companion object {
        const val DEFAULT_VALUE = 0

        init {
            Logger.tagWithPrefix("BrdcstRcvrCnstrntTrckr")
        }
    }
}
