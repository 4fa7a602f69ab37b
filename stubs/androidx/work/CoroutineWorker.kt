// Stand-in for androidx.work.CoroutineWorker: runs doWork() in a coroutine off the main thread.
package androidx.work

import android.content.Context
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.DispatchRunnable

abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {
    val future = SettableFuture<Result>()
    val job = Job()

    abstract suspend fun doWork(): Result

    override fun startWork(): ListenableFuture<Result> {
        // Cancelling the future, as the runtime does to stop the work, cancels the coroutine.
        future.addListener(DispatchRunnable(8, this), Runnable::run)
        CoroutineScope(Dispatchers.Default + job).launch {
            try {
                future.set(doWork())
            } catch (t: Throwable) {
                future.setException(t)
            }
        }
        return future
    }
}
