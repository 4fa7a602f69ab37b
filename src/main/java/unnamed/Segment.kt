/*
 * The two roles share no fields: list code touches only nextNode and prevNode, and buffer code
 * only data, pos, limit, next and prev.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * One name for two roles that the first commit gives it.
 *
 * As a node of a lock-free linked list (SegmentResumer, SegmentNode): [nextNode] holds the following
 * node, or the pending operation that is linking a node after this one; a lone node links to itself
 * both ways.
 *
 * As a piece of a [Buffer]: bytes from [pos] up to [limit] of [data] are readable, the rest of
 * [data] is free. A buffer's segments form a circular list through [next] and [prev].
 */
open class Segment {

    /**
     * Volatile so nextUpdater can swap it atomically; it starts as this, marking an unlinked node.
     */
    @JvmField
    @Volatile
    var nextNode: Any? = this

    @JvmField
    val prevNode = AtomicReference<Segment>(this)

    /** Allocated on first use, so list nodes carry no byte array. */
    val data: ByteArray by lazy(LazyThreadSafetyMode.NONE) { ByteArray(SIZE) }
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
        // Computed before unlinking: on a lone segment next is itself, so null is returned.
        val result = if (next !== this) next else null
        // Both neighbours must be set; on a lone segment these writes land on itself and are then
        // cleared.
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
        // next must be non-null, so a list needs at least this segment linked to itself; a lone A
        // pushing B gives A→B→A.
        next!!.prev = segment
        next = segment
        return segment
    }

    companion object {
        /**
         * Bytes per segment: the length of data, so pos and limit stay within 0 to 8192.
         */
        const val SIZE = 8192

        @JvmField
        val nextUpdater: AtomicReferenceFieldUpdater<Segment, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(Segment::class.java, Any::class.java, "nextNode")
    }
}
