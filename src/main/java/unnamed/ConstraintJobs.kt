package unnamed

import androidx.work.impl.model.WorkSpec
import androidx.work.impl.workers.ConstraintTrackingWorker
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.EmptyCoroutineContext

/** Watches a constraint-tracked worker's network constraint while its delegate runs. */
object ConstraintJobs {
    /** A lost network marks the worker (j) and stops its delegate; the job ends the watch. */
    @JvmStatic
    fun createJob(constraints: AppKeyDao, spec: WorkSpec, dispatcher: CoroutineDispatcher, worker: ConstraintTrackingWorker): WorkJob {
        val trackers = constraints.value as NetworkStateTracker
        val callback = StateCallback<NetworkState> { state ->
            if (!constraints.isConstrained(spec, state)) {
                dispatcher.dispatch(EmptyCoroutineContext, Runnable {
                    synchronized(worker.i) { worker.j = true }
                    worker.l?.stop(7)
                })
            }
        }
        trackers.addListener(callback)
        return WorkJob { trackers.removeListener(callback) }
    }
}

/** Ends what a job set going (ConstraintJobs). */
class WorkJob(private val onComplete: () -> Unit) {
    fun complete(cause: Throwable?) = onComplete()
}
