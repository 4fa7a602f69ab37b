/*
 * Tracks work runs by spec id. startWork creates a WorkWrapper for a spec that is not yet running,
 * records it with its start token under lock, and executes it on the task executor. Repeat starts
 * only add tokens. cleanUpWorker forgets a spec's wrapper and tokens, and interrupt stops a
 * wrapper's worker.
 */
package unnamed

import android.content.Context
import androidx.work.impl.WorkDatabase

/**
 * Starts and tracks the runs of work specs. The maps and run tokens are guarded by lock.
 */
class WorkProcessor(
    private val context: Context,
    private val configuration: WorkConfig,
    private val taskExecutor: TaskExecutor,
    private val database: WorkDatabase
) {
    val lock = Any()
    val foregroundWorkMap = HashMap<String, WorkWrapper>()
    private val enqueuedWorkMap = HashMap<String, WorkWrapper>()
    val workRuns = HashMap<String, MutableSet<StartToken>>()
    val executionListeners = ArrayList<ExecutedListener>()

    /**
     * Foreground wrappers are checked first; this read takes no lock itself, so callers must hold
     * lock.
     */
    fun findWrapper(workSpecId: String): WorkWrapper? = foregroundWorkMap[workSpecId] ?: enqueuedWorkMap[workSpecId]

    fun removeWrapper(workSpecId: String) {
        cleanUpWorker(workSpecId)
    }

    /** Forgets the spec's wrapper and run tokens; returns the wrapper, or null without one. */
    fun cleanUpWorker(workSpecId: String): WorkWrapper? {
        // Also takes no lock; callers hold lock, per the guard rule.
        val wrapper = foregroundWorkMap.remove(workSpecId) ?: enqueuedWorkMap.remove(workSpecId)
        workRuns.remove(workSpecId)
        return wrapper
    }

    /** Starts the spec the token names; a spec already running only records the token. */
    fun startWork(token: StartToken): Boolean {
        val workSpecId = token.id.workSpecId
        // Read before taking the lock; a spec missing from the database starts nothing and returns
        // false.
        val spec = database.workSpecDao().getWorkSpec(workSpecId) ?: return false
        val wrapper: WorkWrapper
        synchronized(lock) {
            if (findWrapper(workSpecId) != null) {
                // Returns false so callers know that no new run began.
                workRuns[workSpecId]?.add(token)
                return false
            }
            wrapper = WorkWrapper(token.id, spec, context, configuration, taskExecutor, database)
            // TaskRunner kind 7 is registered on the wrapper's future and runs on the main thread
            // executor when the run ends.
            wrapper.future.addListener(TaskRunner(this, wrapper.future, wrapper, 7), taskExecutor.mainThreadExecutor)
            enqueuedWorkMap[workSpecId] = wrapper
            workRuns[workSpecId] = hashSetOf(token)
        }
        // Executed outside the lock, since run reads and writes the database.
        taskExecutor.execute(wrapper)
        return true
    }

    companion object {
        /** Stops the wrapper's worker; false when there is no wrapper. */
        @JvmStatic
        fun interrupt(wrapper: WorkWrapper?, reason: Int): Boolean {
            if (wrapper == null) return false
            wrapper.interrupt(reason)
            return true
        }
    }
}
