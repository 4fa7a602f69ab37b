/*
 * Deadline objects for streams; a StreamTimeout forwards to a delegate that can be replaced.
 */
package unnamed

/** How long an operation on a source or sink may take. [NONE] sets no limit. */
open class Timeout {
    companion object {
        @JvmField
        val NONE = Timeout()
    }
}

typealias IoTimeout = Timeout

/** A timeout standing for [delegate], which the stream swaps for [Timeout.NONE] when it lets go of the socket. */
class StreamTimeout(@JvmField var delegate: Timeout) : Timeout()
