// Stand-in for androidx.work.ListenableWorker: a worker the runtime starts and may stop, with its result.
package androidx.work

import android.content.Context
import com.google.common.util.concurrent.ListenableFuture
import java.util.UUID

abstract class ListenableWorker(appContext: Context, val workerParameters: WorkerParameters) {
    val applicationContext: Context = appContext.applicationContext
    val id: UUID get() = workerParameters.id
    val inputData: Data get() = workerParameters.inputData

    @Volatile
    var isStopped = false
        private set

    @Volatile
    var stopReason = -256
        private set

    /** Called on the main thread; the returned future carries the result. */
    abstract fun startWork(): ListenableFuture<Result>

    /** Marked by the runtime when the work is cancelled or its constraints no longer hold. */
    fun stop(reason: Int) {
        // Only records the reason here, whereas the library's stop also calls the worker's
        // onStopped hook.
        stopReason = reason
        isStopped = true
    }

    abstract class Result {
        class Success(val outputData: Data) : Result() {
            constructor() : this(Data.EMPTY)
        }

        class Failure(val outputData: Data) : Result() {
            constructor() : this(Data.EMPTY)
        }

        class Retry : Result()

        companion object {
            @JvmStatic
            fun success(): Result = Success()

            @JvmStatic
            fun success(outputData: Data): Result = Success(outputData)

            @JvmStatic
            fun failure(): Result = Failure()

            @JvmStatic
            fun retry(): Result = Retry()
        }
    }
}
