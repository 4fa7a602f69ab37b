/*
 * Connects a coroutine continuation to a dispatcher. resumeWith stores the result in the state it
 * shares with ResultHolder, storing a failure as an ExceptionalCompletion. It then either hands
 * this object to the dispatcher as a Runnable or runs it at once. run resumes the wrapped
 * continuation through resumeWithResult. reusableState is changed atomically through the
 * companion's field updater.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * A continuation intercepted by [dispatcher]. Resuming it stores the result as its state and hands
 * it to the dispatcher; running it then resumes [continuation] inside its thread context.
 */
class DispatchedContinuation<T>(
    @JvmField val dispatcher: ContinuationDispatcher,
    @JvmField val continuation: Continuation<T>,
) : ResultHolder<T>(null), Continuation<T>, Runnable {

    // The cancellable task reusing this continuation, or the claimed marker while one claims it.
    @JvmField
    @Volatile
    var reusableState: Any? = null

    @JvmField
    val threadContextKey: Any? = ThreadContextUtils.threadContextElements(continuation.context)

    /** How the stored state is resumed; 1 is cancellable. */
    @JvmField
    var resumeMode = 1

    /** A value taken while the job was cancelled is dropped for the cancellation; a failure stays. */
    fun cancelCompletedResult(takenState: Any?, cause: Throwable) {
        // An ExceptionalCompletion that was already taken stays as it is. Any other value becomes
        // a new one carrying cause, marked not handled.
        state = takenState as? ExceptionalCompletion ?: ExceptionalCompletion(cause, false)
    }

    /** A throwable escaping the resume machinery is a bug; it goes on wrapped. */
    fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        // exception wins over finallyException; when both are null nothing is thrown.
        val cause = exception ?: finallyException ?: return
        throw IllegalStateException("Fatal exception in coroutines machinery for $this", cause)
    }

    override val context: CoroutineContext
        get() = continuation.context

    override fun resumeWith(result: Result<T>) {
        val exception = result.exceptionOrNull()
        // The result is stored before the dispatch or run, since run reads it from this state.
        ResultHolder.stateUpdater.set(this, if (exception == null) result.getOrNull() else ExceptionalCompletion(exception, false))
        if (dispatcher.isDispatchNeeded()) {
            dispatcher.dispatch(context, this)
        } else {
            // With no dispatch, the continuation resumes on the calling thread, nested inside
            // resumeWith.
            run()
        }
    }

    override fun run() {
        resumeWithResult(this, this, true)
    }

    override fun toString(): String = "DispatchedContinuation[$dispatcher, ${hexAddress(continuation)}]"

    companion object {
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<DispatchedContinuation<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(DispatchedContinuation::class.java, Any::class.java, "reusableState")
    }
}
