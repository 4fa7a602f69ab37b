/*
 * Has one method, so a lambda can stand in for it.
 */
package unnamed

/**
 * Told when what it waits for is ready; a back-invoked adapter with emitter 0 calls it.
 */
fun interface ReadyCallback {
    fun onReady()
}
