/*
 * A single-method interface, so a lambda can receive the loaded list.
 */
package unnamed

/** Receives a loaded list. */
fun interface ListHandler {
    fun handleList(list: List<*>)
}
