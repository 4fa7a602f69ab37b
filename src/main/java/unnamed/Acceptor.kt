/*
 * A single-method interface, so a Kotlin lambda can stand wherever one is needed.
 */
package unnamed

/** Takes one value. */
fun interface Acceptor {
    fun accept(value: Any?)
}
