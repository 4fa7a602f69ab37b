package unnamed

/** Follows one constraint through the tracker that reports its state. */
class ViewItem(@JvmField val tracker: StateTracker<Any?>)
