/*
 * Starts a coroutine that follows a network constraint tracker for a worker, and returns a handle
 * that cancels it. Each state from the tracker's callback flow is checked with isConstrained. A
 * failing check sets j while holding a lock on i, then calls stop(7) on l when l is present.
 */
package unnamed

import androidx.work.impl.model.WorkSpec
import androidx.work.impl.workers.ConstraintTrackingWorker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

/** Watches a constraint-tracked worker's network constraint while its delegate runs. */
object ConstraintJobs {
    /**
     * The tracker's states come through a flow whose listener CoroutineTaskLambda kind 3 registers
     * and removes on close. A lost network marks the worker (j) and stops its delegate; completing
     * the job ends the watch.
     */
    @JvmStatic
    fun createJob(constraints: AppKeyDao, spec: WorkSpec, dispatcher: CoroutineDispatcher, worker: ConstraintTrackingWorker): WorkJob {
        @Suppress("UNCHECKED_CAST")
        val item = ViewItem(constraints.value as StateTracker<Any?>)
        val states = callbackFlow<Any?> { CoroutineTaskLambda(item, 3).invoke(this) }
        val job = CoroutineScope(dispatcher).launch {
            states.collect { state ->
                if (!constraints.isConstrained(spec, state as NetworkState?)) {
                    synchronized(worker.i) { worker.j = true }
                    // Collection goes on after a stop, so each further unconstrained state repeats
                    // the stop.
                    worker.l?.stop(7)
                }
            }
        }
        return WorkJob { job.cancel() }
    }
}

/** Ends what a job set going (ConstraintJobs). */
class WorkJob(private val onComplete: () -> Unit) {
    /**
     * cause is ignored; every completion cancels the same way.
     */
    fun complete(cause: Throwable?) = onComplete()
}
