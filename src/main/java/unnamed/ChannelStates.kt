/*
 * Names the marker objects a channel segment cell can hold in place of a waiter. Each is a
 * distinct Sentinel instance, so a cell's state is told by which object it holds. SEGMENT_SIZE
 * fixes 32 cells per segment.
 */
package unnamed

/**
 * The slot states of a channel segment, besides the waiters stored in them.
 */
object ChannelStates {
    const val SEGMENT_SIZE: Int = 32

    @JvmField
    val BUFFERED = Sentinel("BUFFERED", 2)

    @JvmField
    val RESUMING_BY_RCV = Sentinel("RESUMING_BY_RCV", 2)

    @JvmField
    val RESUMING_BY_EB = Sentinel("RESUMING_BY_EB", 2)

    @JvmField
    val DONE_RCV = Sentinel("DONE_RCV", 2)

    @JvmField
    val INTERRUPTED_SEND = Sentinel("INTERRUPTED_SEND", 2)

    @JvmField
    val INTERRUPTED_RCV = Sentinel("INTERRUPTED_RCV", 2)

    @JvmField
    val CHANNEL_CLOSED = Sentinel("CHANNEL_CLOSED", 2)
}
