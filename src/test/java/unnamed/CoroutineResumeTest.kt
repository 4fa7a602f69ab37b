/*
 * Checks resumeWithResult on two paths. With the last argument false, it resumes a plain
 * continuation with the held value, or with the exception from an exceptional completion. With
 * true, it resumes a dispatched continuation and installs that continuation's thread-context
 * element only for the resume. The caller's thread-local value is restored afterwards, also when
 * the result is an exception.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.asContextElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CoroutineResumeTest {
    @Test fun resumesWithValueOrExceptionOnPlainAndDispatchedPaths() {
        val failure = IllegalStateException("failed")
        var result: Result<Any?>? = null
        resumeWithResult(ResultHolder<Any?>("value"), Continuation(UnconfinedDispatcher) { result = it }, false)
        assertEquals("value", result!!.getOrThrow())
        resumeWithResult(ResultHolder<Any?>(ExceptionalCompletion(failure, false)), Continuation(UnconfinedDispatcher) { result = it }, false)
        assertSame(failure, result!!.exceptionOrNull())

        val local = ThreadLocal<String>().apply { set("outer") }
        var seen: String? = null
        val dispatched = DispatchedContinuation(UnconfinedDispatcher, Continuation<Int>(local.asContextElement("inner")) {
            seen = local.get()
            result = it
        })
        // Sets the state field directly, so the dispatched continuation holds a raw 7 to resume
        // with; later it holds an exceptional completion.
        ResultHolder.stateUpdater.set(dispatched, 7)
        resumeWithResult(dispatched, dispatched, true)
        assertEquals(7, result!!.getOrThrow())
        // The callback saw the element's value, while the caller's value is back once the resume
        // returns.
        assertEquals("inner", seen)
        assertEquals("outer", local.get())
        ResultHolder.stateUpdater.set(dispatched, ExceptionalCompletion(failure, false))
        resumeWithResult(dispatched, dispatched, true)
        assertSame(failure, result!!.exceptionOrNull())
        assertEquals("outer", local.get())
    }
}
