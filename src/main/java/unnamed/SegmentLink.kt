package unnamed

// The node a new one is linked in front of.
typealias SegmentLink = Segment
