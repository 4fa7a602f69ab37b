package unnamed

/**
 * A piece of a [Buffer]: bytes from [pos] up to [limit] of [data] are readable, the rest of [data]
 * is free. A buffer's segments form a circular list through [next] and [prev].
 */
class Segment {
    @JvmField
    val data: ByteArray = ByteArray(SIZE)
    @JvmField
    var pos: Int = 0
    @JvmField
    var limit: Int = 0
    @JvmField
    var next: Segment? = null
    @JvmField
    var prev: Segment? = null

    /** Removes this segment from its list and returns the one after it, or null if it was alone. */
    fun pop(): Segment? {
        val result = if (next !== this) next else null
        prev!!.next = next
        next!!.prev = prev
        next = null
        prev = null
        return result
    }

    /** Links [segment] in after this one and returns it. */
    fun push(segment: Segment): Segment {
        segment.prev = this
        segment.next = next
        next!!.prev = segment
        next = segment
        return segment
    }

    companion object {
        const val SIZE = 8192
    }
}
