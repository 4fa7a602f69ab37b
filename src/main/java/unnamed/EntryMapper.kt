/*
 * Kind 16 reads the wall clock, and mapEntry returns its argument unchanged.
 */
package unnamed

/**
 * The work runtime's clock (kind 16): the time stamped on enqueued work.
 */
class EntryMapper(val kind: Int) {
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    companion object {
        /** The value an entry maps to: the value itself. */
        @JvmStatic
        fun mapEntry(value: Any?): Any? = value
    }
}
