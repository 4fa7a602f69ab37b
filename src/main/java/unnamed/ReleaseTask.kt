/*
 * Deletes every WorkSpec row whose state ordinal belongs to a finished WorkInfo state.
 */
package unnamed

/** Deletes the finished work the runtime still keeps. */
class ReleaseTask(private val runtime: SchedulerImpl) : Runnable {
    override fun run() {
        // Ordinals are passed as text arguments, one ? per finished state, instead of being
        // written into the SQL.
        val finished = WorkInfo.State.entries.filter { it.isFinished }.map { it.ordinal.toString() }
        runtime.database.openHelper.writableDatabase
            .delete("WorkSpec", "state IN (${finished.joinToString { "?" }})", finished.toTypedArray())
    }
}
