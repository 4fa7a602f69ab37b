/*
 * Observes a lifecycle and cancels the bound job on ON_DESTROY; every other event is ignored.
 */
package unnamed

import kotlinx.coroutines.Job

/** A running image request bound to a lifecycle: its job is cancelled when the lifecycle ends. */
class CompletedDownloadState(val lifecycle: Lifecycle, val job: Job, val target: Any?) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
        if (event == LifecycleEvent.ON_DESTROY) job.cancel(null)
    }
}
