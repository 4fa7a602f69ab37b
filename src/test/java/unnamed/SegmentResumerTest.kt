/*
 * Checks that SegmentResumer links a new node after the cursor only while the holder is still in
 * its expected state. The first insert succeeds and sets the tail's back link. Once the holder's
 * state changes, the insert returns the suspended token and leaves the cursor's link as it was.
 */
package unnamed

import org.junit.Assert.assertSame
import org.junit.Test

class SegmentResumerTest {
    @Test fun linksOnlyWhileHolderIsInExpectedState() {
        val expected = Any()
        val holder = JobHolder(expected)
        val cursor = Segment()
        val tail = Segment()
        // The resumer is installed as the cursor's next node before tryResume, and depleteSegment
        // then applies whatever decision tryResume returned.
        fun linkAfterCursor(node: SegmentNode): SentinelToken? {
            val next = cursor.nextNode as Segment
            node.nextNode = next
            val resumer = SegmentResumer(node, holder, expected).apply { nextValue = next }
            cursor.nextNode = resumer
            val decision = resumer.tryResume(cursor)
            resumer.depleteSegment(cursor, decision)
            return decision
        }
        cursor.nextNode = tail

        val node = SegmentNode()
        assertSame(null, linkAfterCursor(node))
        assertSame(node, cursor.nextNode)
        assertSame(node, tail.prevNode.get())

        holder.state = Any()
        assertSame(CursorUtil.suspended, linkAfterCursor(SegmentNode()))
        assertSame(node, cursor.nextNode)
    }
}
