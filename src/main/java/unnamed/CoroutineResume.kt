/*
 * Resumes a continuation with the value or exception held in a ResultHolder. In cancellable mode
 * the continuation is treated as a DispatchedContinuation. Its delegate is resumed inside the
 * thread context of the delegate's context, which is installed before the resume and restored
 * afterwards, even if resuming throws.
 */
package unnamed

import kotlin.coroutines.Continuation
import unnamed.CoroutineContextUtils.updateUndispatchedCompletion
import unnamed.ThreadContextUtils.NO_THREAD_ELEMENTS
import unnamed.ThreadContextUtils.restoreThreadContext
import unnamed.ThreadContextUtils.updateThreadContext

fun <T> resumeWithResult(
    state: ResultHolder<T>,
    continuation: Continuation<T>,
    isCancellable: Boolean
) {
    val stateValue = ResultHolder.stateUpdater.get(state)
    val exception = state.getExceptionalResult(stateValue)
    // An exception takes precedence; otherwise the successful value is read from the same state
    // snapshot.
    val result: Result<T> =
        if (exception != null) Result.failure(exception) else Result.success(state.getSuccessfulResult(stateValue))
    if (isCancellable) {
        // A cancellable resume given any other continuation type throws ClassCastException here.
        val dispatched = continuation as DispatchedContinuation<T>
        val delegate = dispatched.continuation
        val threadContextKey = dispatched.threadContextKey
        val context = delegate.context
        val oldValue = updateThreadContext(context, threadContextKey)
        // Tracking of the undispatched completion is set up only when updateThreadContext actually
        // installed thread elements.
        val undispatchedCompletion =
            if (oldValue !== NO_THREAD_ELEMENTS) updateUndispatchedCompletion(delegate, context, oldValue) else null
        try {
            dispatched.continuation.resumeWith(result)
        } finally {
            // The thread context is restored here unless the undispatched completion still owns it
            if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                restoreThreadContext(context, oldValue)
            }
        }
    } else {
        continuation.resumeWith(result)
    }
}
