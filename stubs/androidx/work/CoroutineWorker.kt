// Stand-in for androidx.work.CoroutineWorker: runs doWork() in a coroutine off the main thread.
package androidx.work

import android.content.Context
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {
    val future = SettableFuture<Result>()
    private val job = Job()

    abstract suspend fun doWork(): Result

    override fun startWork(): ListenableFuture<Result> {
        CoroutineScope(Dispatchers.Default + job).launch {
            try {
                future.set(doWork())
            } catch (t: Throwable) {
                future.setException(t)
            }
        }
        return future
    }

    override fun onStopped() {
        job.cancel()
        future.cancel(false)
    }
}
