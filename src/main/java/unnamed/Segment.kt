package unnamed

import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * A node of a lock-free linked list. [nextNode] holds the following node, or the pending operation
 * that is linking a node after this one; a lone node links to itself both ways.
 */
open class Segment {

    @JvmField
    @Volatile
    var nextNode: Any? = this

    @JvmField
    val prevNode = AtomicReference<Segment>(this)

    companion object {
        @JvmField
        val nextUpdater: AtomicReferenceFieldUpdater<Segment, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(Segment::class.java, Any::class.java, "nextNode")
    }
}
