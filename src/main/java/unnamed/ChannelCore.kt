/*
 * Tracks how far a buffered channel's buffer reaches and how many expansions have finished, and
 * lets a caller spin until a cell is inside the buffer with no expansion pending. Capacity 0 and
 * Int.MAX_VALUE start both counters at 0 and skip waiting entirely.
 */
package unnamed

import java.util.concurrent.atomic.AtomicLong

/**
 * The buffered channel a segment belongs to, with room for [capacity] elements. The buffer ends at
 * cell [bufferEnd]; receivers move that end forward, and [completedExpandBuffers] counts the
 * expansions that have finished.
 */
class ChannelCore(@JvmField val capacity: Int) {

    @JvmField
    val bufferEnd = AtomicLong(if (capacity == 0 || capacity == Int.MAX_VALUE) 0L else capacity.toLong())

    @JvmField
    val completedExpandBuffers = AtomicLong(bufferEnd.get())

    /**
     * Waits until the buffer reaches past cell [globalIndex] and every expansion started so far has
     * finished, so that no expansion still uses the cell. Rendezvous and unlimited channels have no
     * buffer end to wait for.
     */
    fun awaitBufferExpansion(globalIndex: Long) {
        if (capacity == 0 || capacity == Int.MAX_VALUE) return
        // Busy-waits with yield and has no timeout.
        while (bufferEnd.get() <= globalIndex) {
            Thread.yield()
        }
        // Equal counters mean no started expansion is still running.
        while (completedExpandBuffers.get() != bufferEnd.get()) {
            Thread.yield()
        }
    }
}
