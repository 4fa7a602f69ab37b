/*
 * Drives onCancellation on channel segments directly. A receiver waiter in slot 2 and a wrapped
 * sender waiter in slot 3 are each replaced by the matching interrupted marker, and the element
 * stored beside them reads back as null. A slot holding any other sentinel makes it throw. The
 * last part links three segments and cancels every slot of the middle one.
 */
package unnamed

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class ChannelSegmentTest {
    @Test fun cancelsWaitingReceiverAndSenderAndRejectsUnexpectedState() = runBlocking {
        val first = ChannelSegment(0, null, ChannelCore(64), 0)
        val segment = SegmentCreator(1, first)
        assertSame(first.channel, segment.channel)
        var waiter: ChannelWaiter? = null
        // UNDISPATCHED runs the coroutine up to its suspension at once, so waiter is set before
        // the next line.
        val job = launch(start = CoroutineStart.UNDISPATCHED) { suspendCancellableCoroutine<Unit> { waiter = it } }

        segment.setElement(2, "received")
        segment.setState(2, waiter)
        segment.onCancellation(2, coroutineContext)
        assertSame(ChannelStates.INTERRUPTED_RCV, segment.getState(2))
        assertNull(segment.states.get(4))

        segment.setElement(3, "sent")
        segment.setState(3, ExpandWaiter(waiter!!))
        // Passing SEGMENT_SIZE + 3 still acts on slot 3 of this segment.
        segment.onCancellation(ChannelStates.SEGMENT_SIZE + 3, coroutineContext)
        assertSame(ChannelStates.INTERRUPTED_SEND, segment.getState(3))
        assertNull(segment.states.get(6))

        segment.setState(4, Sentinel("OTHER", 2))
        assertThrows(IllegalStateException::class.java) { segment.onCancellation(4, coroutineContext) }

        // A segment whose slots are all cleaned leaves the list; the tail stays.
        val middle = SegmentCreator(2, segment)
        val last = SegmentCreator(3, middle)
        segment.next = middle
        middle.next = last
        repeat(ChannelStates.SEGMENT_SIZE) {
            middle.setState(it, waiter)
            middle.onCancellation(ChannelStates.SEGMENT_SIZE + it, coroutineContext)
        }
        // The emptied middle segment is unlinked, so segment and last now point at each other.
        assertSame(last, segment.next)
        assertSame(segment, last.prev)
        job.cancel()
    }
}
