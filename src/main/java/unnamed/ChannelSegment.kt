/*
 * Segment of a concurrent channel in which each slot pairs an element with an atomic state. When a
 * waiting sender or receiver is cancelled, its slot moves to an interrupted state and its element
 * is cleared. For receivers, the slot's global index is also reported to the owning channel. State
 * changes go through casState, so a cancellation that races with another transition retries
 * against the value actually stored.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.CoroutineContext

class ChannelSegment(
    id: Long,
    prev: ChannelSegment?,
    @JvmField val channel: ChannelCore?,
    pointers: Int,
) : ConcurrentSegment(id, prev, pointers) {

    // Slot i keeps its element at 2 * i and its state at 2 * i + 1.
    @JvmField
    val states: AtomicReferenceArray<Any?> = AtomicReferenceArray(ChannelStates.SEGMENT_SIZE * 2)

    override fun segmentSize(): Int = ChannelStates.SEGMENT_SIZE

    override fun onCancellation(index: Int, context: CoroutineContext) {
        var slot = index
        val segmentSize = ChannelStates.SEGMENT_SIZE
        // Indices past the segment size denote senders.
        val isSender = slot >= segmentSize
        if (isSender) {
            slot -= segmentSize
        }
        states.get(slot * 2)
        // The state is reread after each lost CAS and while another party is resuming the slot, so
        // each pass acts on the current value.
        while (true) {
            val state = getState(slot)
            val owner = this.channel
            if (state !is ChannelWaiter && state !is ExpandWaiter) {
                if (state !== ChannelStates.INTERRUPTED_SEND && state !== ChannelStates.INTERRUPTED_RCV) {
                    // A resume in progress must finish first; the loop spins until the state
                    // leaves these two values.
                    if (state === ChannelStates.RESUMING_BY_EB || state === ChannelStates.RESUMING_BY_RCV) {
                        continue
                    }
                    // Buffered, already received or closed slots need no cleanup and return
                    // unchanged; any other unknown value throws.
                    if (state !== ChannelStates.BUFFERED &&
                        state !== ChannelStates.DONE_RCV &&
                        state !== ChannelStates.CHANNEL_CLOSED
                    ) {
                        throw IllegalStateException("unexpected state: $state")
                    }
                } else {
                    setElement(slot, null)
                    if (isSender) {
                        owner!!
                        return
                    }
                }
            } else {
                // Only a waiter still parked in the slot is interrupted; if the CAS loses, the new
                // state is handled on the next pass.
                if (!casState(slot, state, if (isSender) ChannelStates.INTERRUPTED_SEND else ChannelStates.INTERRUPTED_RCV)) {
                    continue
                }
                setElement(slot, null)
                onCancelledRequest(slot, !isSender)
                if (isSender) {
                    owner!!
                }
            }
            return
        }
    }

    // ########################
    // # State Transition API #
    // ########################

    fun casState(index: Int, expected: Any?, newState: Any?): Boolean {
        // Retries while the slot still holds the expected reference, compared by identity, and
        // returns false as soon as it holds anything else.
        val position = index * 2 + 1
        var array: AtomicReferenceArray<Any?>
        do {
            array = states
            if (array.compareAndSet(position, expected, newState)) {
                return true
            }
        } while (array.get(position) === expected)
        return false
    }

    fun getState(index: Int): Any? = states.get(index * 2 + 1)

    fun onCancelledRequest(index: Int, receiver: Boolean) {
        if (receiver) {
            val owner = this.channel!!
            val size = ChannelStates.SEGMENT_SIZE.toLong()
            // Global slot number: segment 2 with slot 3 gives 2 * SEGMENT_SIZE + 3.
            owner.awaitBufferExpansion(id * size + index)
        }
        onSlotCleaned()
    }

    fun setElement(index: Int, value: Any?) {
        states.set(index * 2, value)
    }

    fun setState(index: Int, value: Any?) {
        states.set(index * 2 + 1, value)
    }
}
