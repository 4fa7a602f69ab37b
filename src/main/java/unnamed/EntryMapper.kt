package unnamed

/**
 * The work runtime's clock (kind 16): the time stamped on enqueued work.
 */
class EntryMapper(val kind: Int) {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
