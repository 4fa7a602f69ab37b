package unnamed

/** Merged holder; kind tells what target is (6: the work database it belongs to). */
class AnimatedColor(@JvmField val target: Any?, @JvmField val kind: Int)
