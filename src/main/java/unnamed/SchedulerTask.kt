/*
 * On kind 1 only, cancels every work spec whose state is not finished; other kinds do nothing.
 */
package unnamed

/** Kind 1 cancels every unfinished work the runtime holds. */
class SchedulerTask(private val runtime: SchedulerImpl, private val kind: Int) : Runnable {
    override fun run() {
        if (kind != 1) return
        val db = runtime.database.openHelper.readableDatabase
        val states = WorkInfo.State.entries.filter { !it.isFinished }.map { it.ordinal.toString() }
        // One placeholder per state, with the ordinals bound as strings: three unfinished states
        // give IN (?, ?, ?).
        db.rawQuery("SELECT id FROM WorkSpec WHERE state IN (${states.joinToString { "?" }})", states.toTypedArray()).use {
            while (it.moveToNext()) runtime.cancelWorkById(java.util.UUID.fromString(it.getString(0)))
        }
    }
}
