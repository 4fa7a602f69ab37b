package unnamed

/**
 * A unique marker object, compared by identity; [symbol] names it in toString.
 */
class Sentinel(@JvmField val symbol: String, @Suppress("UNUSED_PARAMETER") variant: Int) {
    override fun toString(): String = "<$symbol>"
}
