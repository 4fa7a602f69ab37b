/*
 * Declares one stop operation shared by running work such as calls.
 */
package unnamed

/** Something in progress, such as a call, that can be stopped. */
interface CancellableHandle {
    fun cancel()
}
