/*
 * Wraps a completion and records, per thread, the thread context that a resume installed.
 * resumeWith restores that context on the thread where it was saved, then passes the result on.
 * clearThreadContext afterwards tells the resume whether restoring is still its job. Stack frame
 * queries go to the wrapped completion.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * The completion of a coroutine that runs undispatched inside its caller's frame. When a resume
 * below it installs a thread context, it keeps that context and restores it itself as it
 * completes, so the resume must not restore it a second time.
 */
class UndispatchedCompletion<T>(private val completion: Continuation<T>) : Continuation<T>, CoroutineStackFrame {

    /**
     * Per thread, so a resume on another thread finds an empty slot and restores nothing there.
     */
    private val savedContext = ThreadLocal<Pair<CoroutineContext, Any?>>()

    @Volatile
    private var saved = false

    override val context: CoroutineContext
        get() = completion.context

    override val callerFrame: CoroutineStackFrame?
        get() = completion as? CoroutineStackFrame

    override fun getStackTraceElement(): StackTraceElement? = null

    fun saveThreadContext(context: CoroutineContext, oldValue: Any?) {
        saved = true
        savedContext.set(context to oldValue)
    }

    /**
     * True when the resume must restore the thread context itself, false when this completion
     * already restored it.
     */
    fun clearThreadContext(): Boolean {
        // Example: saved, then resumed on this thread: the slot is empty, so this returns false.
        // Saved but not yet resumed here: the slot is full, so it returns true and clears the
        // slot.
        val restoredHere = saved && savedContext.get() == null
        savedContext.remove()
        return !restoredHere
    }

    override fun resumeWith(result: Result<T>) {
        if (saved) {
            // Restores only when this thread still holds the saved pair, then empties the slot so
            // clearThreadContext can see it was done.
            savedContext.get()?.let { (context, oldValue) -> ThreadContextUtils.restoreThreadContext(context, oldValue) }
            savedContext.remove()
        }
        completion.resumeWith(result)
    }
}
