/*
 * Pairs the status line with the converted body. Only codes 200 to 299 count as success, so a 304
 * does not.
 */
package unnamed

/** A call's response: the raw status line and the converted body, null when there was none. */
class HttpResponse(@JvmField val raw: Raw, @JvmField val body: Any?) {
    class Raw(@JvmField val code: Int, @JvmField val message: String) {
        fun isSuccessful(): Boolean = code in 200..299
    }
}
