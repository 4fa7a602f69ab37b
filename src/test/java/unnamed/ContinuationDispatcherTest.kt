/*
 * Drives a dispatcher base class through a subclass that only queues blocks, so each test decides
 * when a dispatched step runs. The first test steps a coroutine one resume at a time, looks the
 * dispatcher up in a context by its key, and checks that releasing an intercepted continuation
 * detaches its cancellation handle. The second test checks parallelism limits and which
 * dispatchers need dispatch.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.startCoroutine
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ContinuationDispatcherTest {
    private class QueueDispatcher : ContinuationDispatcher() {
        val queue = ArrayDeque<Runnable>()
        override fun dispatch(context: CoroutineContext, block: Runnable) {
            queue.add(block)
        }
    }

    @Test fun resumesThroughDispatchAndDetachesOnRelease() {
        val dispatcher = QueueDispatcher()
        var result: Result<String>? = null
        var inner: Continuation<String>? = null
        suspend { "v" + suspendCoroutine<String> { inner = it } }
            .startCoroutine(Continuation(dispatcher) { result = it })
        // Starting the coroutine only queued its first step. The suspend lambda has not run yet,
        // so inner stays unset until the queued block is run by hand.
        assertNull(inner)
        dispatcher.queue.removeFirst().run()
        inner!!.resume("1")
        // The inner resume also goes through dispatch, so the outer callback does not fire until
        // the second queued block runs.
        assertNull(result)
        dispatcher.queue.removeFirst().run()
        assertEquals("v1", result!!.getOrThrow())
        assertSame(dispatcher, (Job() + dispatcher)[ContinuationDispatcher.key])

        val parent = Job()
        var notified = false
        val task = CancellableTask(parent.invokeOnCompletion { notified = true })
        val intercepted = dispatcher.interceptContinuation(Continuation<Unit>(dispatcher) {})
        // Writes the cancellation task straight into the continuation's state field, so release
        // has a handle to detach. Cancelling the parent afterwards must then leave the completion
        // handler uncalled.
        DispatchedContinuation.stateUpdater.set(intercepted as DispatchedContinuation<*>, task)
        dispatcher.releaseInterceptedContinuation(intercepted)
        parent.cancel()
        assertFalse(notified)
    }

    @Test fun limitsParallelismAndOnlyUnconfinedSkipsDispatch() {
        val dispatcher = QueueDispatcher()
        // A parallelism of zero is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { dispatcher.limitParallelism(0) }
        val limited = dispatcher.limitParallelism(1)
        val ran = ArrayList<Int>()
        limited.dispatch(Job(), Runnable { ran.add(1) })
        limited.dispatch(Job(), Runnable { ran.add(2) })
        // Two blocks went to the limited view, but only one block reached the underlying queue.
        // Running that one block ran both tasks in order, so the limited dispatcher drains its own
        // queue inside a single underlying dispatch.
        assertEquals(1, dispatcher.queue.size)
        dispatcher.queue.removeFirst().run()
        assertEquals(listOf(1, 2), ran)
        assertTrue(dispatcher.isDispatchNeeded())
        assertFalse(UnconfinedDispatcher.isDispatchNeeded())
    }
}
