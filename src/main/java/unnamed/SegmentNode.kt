/*
 * Finishes linking a node by making it the previous link of the node it was placed before.
 */
package unnamed

/**
 * A node being linked into a list after another one.
 */
open class SegmentNode : Segment() {

    /**
     * Once linked in front of [next], becomes its previous node, unless another node was linked
     * after this one meanwhile.
     */
    fun handleNext(next: SegmentLink) {
        while (true) {
            val nextPrev = next.prevNode.get()
            if (nextNode !== next) return
            // A failed swap means another thread changed prevNode, so the loop re-reads it and
            // checks nextNode again.
            if (next.prevNode.compareAndSet(nextPrev, this)) return
        }
    }
}
