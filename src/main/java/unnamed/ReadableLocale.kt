/*
 * Pairs a locale tag with a name, with generated value equality.
 */
package unnamed

internal data class ReadableLocale(
    val tag: String,
    val name: String
)
