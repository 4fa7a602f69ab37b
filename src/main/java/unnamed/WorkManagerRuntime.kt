/*
 * Runs work requests from enqueue to outcome. enqueue writes each spec on the task executor and
 * schedules it. A pending initial delay reschedules the spec later. Unconstrained work starts at
 * once through the processor. Network-bound work waits on a tracker listener that starts it when
 * connected and stops it when not. onExecuted handles each ended run: it drops a finished spec's
 * listener, retries unconstrained work after a backoff, and notifies observers on the main thread.
 */
package unnamed

import android.app.Activity
import android.content.Context
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.impl.model.WorkSpec
import java.util.UUID

/**
 * The work runtime: stores enqueued requests, starts each when its constraints hold, and tells
 * observers how it ended.
 */
class WorkManagerRuntime(context: Context, val configuration: WorkConfig) : ExecutedListener, ViewModelBase {
    val context: Context = context.applicationContext
    val taskExecutor = TaskExecutor(configuration.taskExecutor)
    val workTaskExecutor: TaskExecutor get() = taskExecutor
    val database: WorkDatabase = WorkDatabase_Impl(this.context)
    val processor = WorkProcessor(this.context, configuration, taskExecutor, database)
    val trackers = NetworkStateTracker(this.context, taskExecutor)
    /**
     * Maps a spec id to the listener registered with trackers; guarded by its own monitor and
     * emptied by stopWaiting.
     */
    private val networkWaits = HashMap<String, StateCallback<NetworkState>>()
    private val observers = HashMap<String, MutableList<Pair<Activity, (WorkInfo) -> Unit>>>()

    init {
        // Adds this runtime to processor.executionListeners; onExecuted is its ExecutedListener
        // side.
        processor.executionListeners.add(this)
    }

    /** Stores the requests in order and starts each as soon as its constraints hold. */
    fun enqueue(vararg requests: ApplyWorkRequest): WorkContinuationImpl {
        val continuation = WorkContinuationImpl(this, requests.toList())
        // Set before any row is written: the inserts and scheduling run later on the task
        // executor.
        continuation.enqueued = true
        taskExecutor.execute {
            for (request in continuation.paths) {
                // The enqueue time is the base that schedule counts initialDelay from.
                request.workSpec.lastEnqueueTime = configuration.entryMapper.currentTimeMillis()
                database.workSpecDao().insertWorkSpec(request.workSpec)
                schedule(request.workSpec)
            }
        }
        return continuation
    }

    private fun schedule(spec: WorkSpec) {
        // Example: enqueued at 10_000 with initialDelay 5_000 and now at 12_000 gives a wait of
        // 3_000. After that, schedule runs again, finds a wait at or below 0, and moves on.
        val wait = spec.lastEnqueueTime + spec.initialDelay - configuration.entryMapper.currentTimeMillis()
        if (wait > 0L) {
            configuration.appKeyDao.scheduleWithDelay(wait, Runnable { taskExecutor.execute { schedule(spec) } })
        } else if (spec.constraints.requiredNetworkType == NetworkCondition.NOT_REQUIRED) {
            // Generation 0 is always used; startWork on a spec that is already running only
            // records the token.
            processor.startWork(StartToken(WorkGenerationalId(spec.id, 0)))
        } else {
            // The listener stays until the work is finished, so a lost network stops it and a
            // regained one starts it again.
            val callback = StateCallback<NetworkState> { state -> onNetworkChanged(spec.id, state) }
            synchronized(networkWaits) { networkWaits[spec.id] = callback }
            trackers.addListener(callback)
        }
    }

    private fun onNetworkChanged(workSpecId: String, state: NetworkState?) {
        if (state?.isConnected == true) {
            taskExecutor.execute { processor.startWork(StartToken(WorkGenerationalId(workSpecId, 0))) }
        } else {
            // A null state counts as disconnected; the stop is not forced and carries the
            // connectivity reason.
            stop(workSpecId, false, STOP_REASON_CONSTRAINT_CONNECTIVITY)
        }
    }

    private fun stop(workSpecId: String, isForced: Boolean, reason: Int) {
        // Tokens are copied under the processor's lock and the stop tasks are posted outside it;
        // with no tokens, nothing is stopped.
        val tokens = synchronized(processor.lock) { processor.workRuns[workSpecId]?.toList() }.orEmpty()
        for (token in tokens) {
            taskExecutor.execute(StopWorkRunnable(processor, token, isForced, reason))
        }
    }

    /** Cancels the request: it won't start, and a running worker is stopped. */
    fun cancelWorkById(id: UUID) {
        val workSpecId = id.toString()
        taskExecutor.execute {
            val dao = database.workSpecDao()
            // A missing spec compares null with false and is skipped, and finished work keeps its
            // end state.
            if (dao.getWorkSpec(workSpecId)?.state?.isFinished == false) {
                dao.setState(workSpecId, WorkInfo.State.CANCELLED)
            }
            stopWaiting(workSpecId)
            notifyObservers(workSpecId)
        }
        // Runs on the caller's thread at once, forced and with the cancellation reason, without
        // waiting for the task above.
        stop(workSpecId, true, STOP_REASON_CANCELLED_BY_APP)
    }

    override fun onExecuted(id: WorkGenerationalId, needsReschedule: Boolean) {
        taskExecutor.execute {
            // If the row is gone, nothing is done and no observer hears about it.
            val spec = database.workSpecDao().getWorkSpec(id.workSpecId) ?: return@execute
            if (spec.state.isFinished) {
                stopWaiting(spec.id)
            } else if (needsReschedule && spec.constraints.requiredNetworkType == NetworkCondition.NOT_REQUIRED) {
                // Unconstrained work asking for a retry starts again after the backoff delay.
                configuration.appKeyDao.scheduleWithDelay(BACKOFF_MILLIS, Runnable {
                    // The retry reuses the original generational id.
                    taskExecutor.execute { processor.startWork(StartToken(id)) }
                })
            }
            // Observers hear every outcome, including retries; network-bound work that has not
            // finished keeps its listener.
            notifyObservers(spec.id)
        }
    }

    private fun stopWaiting(workSpecId: String) {
        val callback = synchronized(networkWaits) { networkWaits.remove(workSpecId) }
        if (callback != null) trackers.removeListener(callback)
    }

    fun getWorkInfoByIdLiveData(id: UUID) = WorkInfoLiveData(this, id)

    /** A screen holding the runtime as its view model is gone: its unfinished work is cancelled. */
    override fun clear() = taskExecutor.execute(SchedulerTask(this, 1))

    fun observe(id: UUID, owner: Activity, observer: (WorkInfo) -> Unit) {
        synchronized(observers) { observers.getOrPut(id.toString()) { ArrayList() }.add(owner to observer) }
        // Posted so a new observer hears the current state. Every observer of that id is notified,
        // so earlier ones hear the state again.
        taskExecutor.execute { notifyObservers(id.toString()) }
    }

    /** Hands the work's info to its observers on the main thread; those whose activity is gone are dropped. */
    private fun notifyObservers(workSpecId: String) {
        // The database read happens on the caller's thread; a spec not yet written produces no
        // notification.
        val spec = database.workSpecDao().getWorkSpec(workSpecId) ?: return
        val info = WorkInfo(UUID.fromString(workSpecId), spec.state, spec.output)
        taskExecutor.mainThreadExecutor.execute {
            // A copy is iterated, so entries can be removed during the loop.
            val current = synchronized(observers) { observers[workSpecId]?.toList() }.orEmpty()
            for (entry in current) {
                // Destroyed activities are dropped only when a later notification for that id
                // arrives.
                if (entry.first.isDestroyed) {
                    synchronized(observers) { observers[workSpecId]?.remove(entry) }
                } else {
                    entry.second(info)
                }
            }
        }
    }

    companion object {
        private const val STOP_REASON_CANCELLED_BY_APP = 1
        private const val STOP_REASON_CONSTRAINT_CONNECTIVITY = 7
        private const val BACKOFF_MILLIS = 30_000L
        private var instance: WorkManagerRuntime? = null

        /** One runtime per application, built with the default configuration. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): WorkManagerRuntime {
            val application = context.applicationContext
            // Reused only for the same application context; otherwise a fresh runtime replaces the
            // stored one.
            instance?.let { if (it.context === application) return it }
            return WorkManagerRuntime(application, ColorList().build()).also { instance = it }
        }
    }
}

typealias SchedulerImpl = WorkManagerRuntime

typealias WorkManagerHelper = WorkManagerRuntime
