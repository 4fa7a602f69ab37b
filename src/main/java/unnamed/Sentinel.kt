/*
 * Identity markers that print as their symbol in angle brackets; invoke formats a byte with
 * symbol, so "%02x" on 10 gives "0a".
 */
package unnamed

/**
 * A unique marker object, compared by identity; [symbol] names it in toString. Variant 2 is that
 * marker; variant 1 is a byte formatter, [symbol] its pattern (e.g. "%02x" for two hex digits).
 */
class Sentinel(@JvmField val symbol: String, @Suppress("UNUSED_PARAMETER") variant: Int) : (Byte) -> CharSequence {
    override fun toString(): String = "<$symbol>"

    override fun invoke(p1: Byte): CharSequence = symbol.format(p1)
}
