package unnamed

// Set as a dispatched continuation's reusable state while a cancellable continuation claims it.
@JvmField
val reusableClaimedSentinel = Sentinel("REUSABLE_CLAIMED", 2)
