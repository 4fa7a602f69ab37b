// Stand-in for androidx.work's ConstraintTrackingWorker: runs the worker named in its input data
// while that worker's constraints hold, and asks for a retry when they don't.
package androidx.work.impl.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import unnamed.DispatchRunnable

class ConstraintTrackingWorker(appContext: Context, workerParameters: WorkerParameters) :
    ListenableWorker(appContext, workerParameters) {
    /** Guards j. */
    val i = Any()

    /** Set once the constraints stop holding; the delegate's result then becomes a retry. */
    @Volatile
    var j = false

    /** This worker's result. */
    val k = SettableFuture<Result>()

    /** The delegate worker, once made. */
    @Volatile
    var l: ListenableWorker? = null

    override fun startWork(): ListenableFuture<Result> {
        workerParameters.backgroundExecutor.execute(DispatchRunnable(6, this))
        return k
    }
}
