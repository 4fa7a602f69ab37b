/*
 * Callbacks for a finished HTTP call, plus a name for a continuation resumed with any value.
 */
package unnamed

/** Hears how an HTTP call ended: with a response or with an error. */
interface ResponseCallback {
    fun onResponse(call: HttpCall, response: HttpResponse)

    fun onFailure(error: Throwable)
}

typealias AwaitContinuation = kotlin.coroutines.Continuation<Any?>
