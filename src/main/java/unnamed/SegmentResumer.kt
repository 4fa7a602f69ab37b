package unnamed

// Conditional link of [segment]: it only goes in while the holder is still in [expectedState]
class SegmentResumer(
    val segment: SegmentNode,
    val stateHolder: JobHolder,
    val expectedState: ExpectedState
) : ResumerBase() {

    var nextValue: SegmentLink? = null

    /**
     * A null token links segment and then hands nextValue to it; any other token links nextValue.
     */
    override fun depleteSegment(target: Any?, token: Any?) {
        var next: Any? = nextValue
        val isNull = token == null
        val cursor = target as Segment
        if (isNull) next = segment
        if (next != null) {
            val updater = Segment.nextUpdater
            while (true) {
                // Swap this pending operation in the cursor's link for the chosen value
                if (updater.compareAndSet(cursor, this, next)) {
                    if (isNull) {
                        val nextItem = nextValue!!
                        segment.handleNext(nextItem)
                    }
                    return
                }
                // Retry only while this operation is still in the link; once another thread
                // replaced it, give up.
                if (updater.get(cursor) !== this) return
            }
        }
    }

    override fun tryResume(token: Any?): SentinelToken? {
        // Null lets the resume proceed; a changed holder state reports suspended.
        return if (stateHolder.currentState() !== expectedState) CursorUtil.suspended else null
    }
}
