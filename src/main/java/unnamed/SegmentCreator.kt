/*
 * Creates the ChannelSegment at the given index after prev, on prev's channel, which must be
 * non-null.
 */
package unnamed

object SegmentCreator : Function2<Long, ChannelSegment, ChannelSegment> {
    override operator fun invoke(index: Long, prev: ChannelSegment) =
        ChannelSegment(index, prev, prev.channel!!, 0)
}
