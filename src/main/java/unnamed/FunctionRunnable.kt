/*
 * Lets a function stand where a Runnable is expected; its return value is dropped.
 */
package unnamed

/** Runs a function as a Runnable (posted with a delay). */
class FunctionRunnable(@Suppress("UNUSED_PARAMETER") kind: Int, private val action: Function0<*>) : Runnable {
    override fun run() {
        action.invoke()
    }
}
