/*
 * A bounded, synchronized free list of segments shared by all buffers.
 */
package unnamed

/** Keeps up to [MAX_SEGMENTS] unused segments so buffers can take them instead of allocating. */
object SegmentPool {
    private const val MAX_SEGMENTS = 8
    private val segments = ArrayList<Segment>()

    @JvmStatic
    @Synchronized
    fun take(): Segment = if (segments.isEmpty()) Segment() else segments.removeAt(segments.size - 1)

    @JvmStatic
    @Synchronized
    fun recycle(segment: Segment) {
        // Only unlinked segments may come back; pos and limit are reset so take hands out empty
        // ones.
        require(segment.next == null && segment.prev == null)
        if (segments.size >= MAX_SEGMENTS) return
        segment.pos = 0
        segment.limit = 0
        segments.add(segment)
    }
}
