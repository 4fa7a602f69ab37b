/*
 * Declares one conversion step from a raw body value to the value handed back to a caller.
 */
package unnamed

/** Turns a response body into the value a service method returns. */
interface BodyConverter {
    fun convert(value: Any?): Any?
}
