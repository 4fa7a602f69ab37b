/*
 * A single-method interface, so a lambda can serve as the undo for a registration.
 */
package unnamed

/**
 * A registration that can be undone.
 */
fun interface Cancellable {
    fun cancel()
}
