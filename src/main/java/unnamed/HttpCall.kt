/*
 * Gives a call's request, whose tags are looked up by class, and the signal that cancels the call.
 */
package unnamed

import android.os.CancellationSignal

/** One HTTP call: its request and the signal that cancels it. */
interface HttpCall {
    val cancellation: CancellationSignal

    fun request(): Request

    /** The request sent; tags maps a type to the object tagged under it (InvocationInfo). */
    class Request(@JvmField val tags: Map<Class<*>, Any>)
}
