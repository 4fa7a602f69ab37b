/*
 * Finds the nearest undispatched completion above a continuation, so the thread context it
 * replaced can be restored later.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

object CoroutineContextUtils {

    /**
     * Walks the caller frames of [delegate] for an undispatched completion. The first one found
     * keeps [context] and [oldValue] to restore when it completes, and is returned; null when
     * there is none.
     */
    @JvmStatic
    fun updateUndispatchedCompletion(
        delegate: Continuation<*>,
        context: CoroutineContext,
        oldValue: Any?,
    ): UndispatchedCompletion<*>? {
        // A continuation that is not a stack frame yields null at once.
        var frame = delegate as? CoroutineStackFrame
        while (frame != null) {
            if (frame is UndispatchedCompletion<*>) {
                frame.saveThreadContext(context, oldValue)
                return frame
            }
            // The walk ends at the outermost frame, whose callerFrame is null.
            frame = frame.callerFrame
        }
        return null
    }
}
