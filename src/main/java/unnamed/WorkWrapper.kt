/*
 * Executes one run of a spec. run checks that the spec is still ENQUEUED, marks it RUNNING,
 * creates the worker and starts it on the main thread. finish writes the outcome and completes
 * future. interrupt can come at any point; its flag makes run and finish back off, so interrupt
 * alone settles future then.
 */
package unnamed

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.UUID

/**
 * One run of a work spec: marks it running, makes and starts its worker, and stores its result.
 * future completes with whether the work must be scheduled again.
 */
class WorkWrapper(
    val id: WorkGenerationalId,
    val workSpec: WorkSpec,
    private val context: Context,
    private val configuration: WorkConfig,
    private val taskExecutor: TaskExecutor,
    private val database: WorkDatabase
) : Runnable {
    /**
     * Completes with true only when the run must be scheduled again: after a Retry result, or when
     * interrupted while RUNNING.
     */
    val future = SettableFuture<Boolean>()

    @Volatile
    private var worker: ListenableWorker? = null

    @Volatile
    private var result: ListenableFuture<ListenableWorker.Result>? = null

    @Volatile
    private var interrupted = false

    override fun run() {
        val dao = database.workSpecDao()
        // Only enqueued work starts; work cancelled or finished meanwhile ends here.
        if (interrupted || dao.getWorkSpec(workSpec.id)?.state != WorkInfo.State.ENQUEUED) {
            future.set(false)
            return
        }
        // Marked before the worker is created, so a failure to create it still ends as FAILED
        // through finish.
        dao.setState(workSpec.id, WorkInfo.State.RUNNING)
        val params = WorkerParameters(
            UUID.fromString(workSpec.id), workSpec.input, configuration.executor, configuration.workerFactory
        )
        val created = WorkerCreator.createWorkerWithDefaultFallback(context, workSpec.workerClassName, params)
        if (created == null) {
            finish(ListenableWorker.Result.failure())
            return
        }
        worker = created
        // The worker starts on the main thread; its result is stored from the task executor.
        taskExecutor.mainThreadExecutor.execute {
            // Rechecked because interrupt or finish may have happened while this waited for the
            // main thread.
            if (!future.isDone && !interrupted) {
                try {
                    val started = created.startWork()
                    // Stored so interrupt can cancel the worker's own future.
                    result = started
                    started.addListener({
                        // A cancelled or failing worker future counts as a failure, though finish
                        // ignores it after an interrupt.
                        finish(try { started.get() } catch (e: Exception) { ListenableWorker.Result.failure() })
                    }, taskExecutor)
                } catch (t: Throwable) {
                    taskExecutor.execute { finish(ListenableWorker.Result.failure()) }
                }
            }
        }
    }

    private fun finish(result: ListenableWorker.Result) {
        // An interrupted run is resolved by interrupt.
        if (future.isDone || interrupted) return
        val dao = database.workSpecDao()
        when (result) {
            is ListenableWorker.Result.Success -> {
                dao.setOutput(workSpec.id, result.outputData)
                dao.setState(workSpec.id, WorkInfo.State.SUCCEEDED)
            }
            is ListenableWorker.Result.Failure -> {
                dao.setOutput(workSpec.id, result.outputData)
                dao.setState(workSpec.id, WorkInfo.State.FAILED)
            }
            else -> dao.setState(workSpec.id, WorkInfo.State.ENQUEUED)
        }
        // Example: Success sets SUCCEEDED and completes future with false; Retry sets ENQUEUED and
        // completes it with true.
        future.set(result is ListenableWorker.Result.Retry)
    }

    /** Stops the worker. Work stopped while running is enqueued again; cancelled work stays so. */
    fun interrupt(reason: Int) {
        // Set first, so a pending main-thread start or a finish does nothing.
        interrupted = true
        worker?.stop(reason)
        result?.cancel(true)
        taskExecutor.execute {
            if (!future.isDone) {
                val dao = database.workSpecDao()
                // Only a RUNNING spec returns to ENQUEUED and asks for a reschedule; a CANCELLED
                // one stays cancelled and completes future with false.
                val running = dao.getWorkSpec(workSpec.id)?.state == WorkInfo.State.RUNNING
                if (running) dao.setState(workSpec.id, WorkInfo.State.ENQUEUED)
                future.set(running)
            }
        }
    }
}
