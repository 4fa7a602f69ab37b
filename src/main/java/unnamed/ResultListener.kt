/*
 * Receives a result code together with data that may be null.
 */
package unnamed

/** Receives a result code with its optional data. */
interface ResultListener {
    fun onResultReceived(code: Int, data: Any?)
}
