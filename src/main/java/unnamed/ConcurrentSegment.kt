/*
 * A node of a doubly linked segment list that unlinks itself once all of its slots are cleaned.
 * One atomic int packs the cleaned-slot count in the low 16 bits and the pointer count above them,
 * so an increment and the removal check act on a single value.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext

/**
 * A segment of a concurrent linked list, numbered by [id]. It counts its cleaned slots together
 * with the pointers that still reference it (kept above bit 16), and leaves the list once every
 * slot is cleaned and no pointer is left. The tail always stays.
 */
abstract class ConcurrentSegment(
    @JvmField val id: Long,
    prev: ConcurrentSegment?,
    pointers: Int,
) {
    @JvmField
    @Volatile
    var prev: ConcurrentSegment? = prev

    @JvmField
    @Volatile
    var next: ConcurrentSegment? = null

    /**
     * Example: one pointer starts the value at 65536, so for sizes under 65536 it cannot equal
     * segmentSize while that pointer is counted.
     */
    private val cleanedAndPointers = AtomicInteger(pointers shl 16)

    abstract fun segmentSize(): Int

    abstract fun onCancellation(index: Int, context: CoroutineContext)

    val isRemoved: Boolean
        get() = cleanedAndPointers.get() == segmentSize() && next != null

    fun onSlotCleaned() {
        if (cleanedAndPointers.incrementAndGet() == segmentSize()) remove()
    }

    // Links the nearest live neighbours to each other, again while one of them was removed meanwhile.
    private fun remove() {
        if (next == null) return
        while (true) {
            var left = prev
            // Skips runs of removed segments on both sides; the right walk cannot run off the end,
            // because isRemoved requires a non-null next.
            while (left != null && left.isRemoved) left = left.prev
            var right = next!!
            while (right.isRemoved) right = right.next!!
            right.prev = left
            left?.next = right
            if (right.isRemoved || left?.isRemoved == true) continue
            return
        }
    }
}
