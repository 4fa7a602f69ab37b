/*
 * Executes each dispatched block immediately on the calling thread, so nested dispatches recurse
 * instead of queueing.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Runs a block in place, on the thread that resumes it, so it never needs a dispatch.
 */
object UnconfinedDispatcher : ContinuationDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        block.run()
    }
}
