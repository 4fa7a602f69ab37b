/*
 * Settles a ConstraintTrackingWorker's result future once its delegate finishes, under the monitor
 * of worker.i. It sets a Retry while worker.j is set, and otherwise the delegate's own result.
 * SerialExecutor runs each task inline, so exceptions reach the caller of execute.
 */
package unnamed

import androidx.work.ListenableWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.google.common.util.concurrent.ListenableFuture

/**
 * Kind 6: the delegate of a ConstraintTrackingWorker finished; its result becomes the worker's, or
 * a retry when the constraints were lost meanwhile.
 */
class WorkCallback(val kind: Int, val worker: ConstraintTrackingWorker, val future: ListenableFuture<ListenableWorker.Result>) : Runnable {
    override fun run() {
        synchronized(worker.i) {
            if (worker.j) {
                worker.k.set(RetryOutcome())
            } else {
                try {
                    worker.k.set(future.get())
                } catch (e: Exception) {
                    // Future.get wraps failures in an ExecutionException; unwrapping passes on the
                    // delegate's own exception.
                    worker.k.setException(e.cause ?: e)
                }
            }
        }
    }
}

/** Runs each task at once on the calling thread. */
class SerialExecutor(val kind: Int) : java.util.concurrent.Executor {
    override fun execute(command: Runnable) = command.run()
}
