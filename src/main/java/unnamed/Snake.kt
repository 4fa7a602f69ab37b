package unnamed

/**
 * A diagonal run of matching items in a list diff: size items from old position x and new
 * position y on are the same items.
 */
class Snake(@JvmField val x: Int, @JvmField val y: Int, @JvmField val size: Int)
