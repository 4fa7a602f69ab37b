/*
 * Hands out the next job scheduler id from the WorkDatabase preference and stores its successor,
 * resetting when the stored value falls outside 0 to maxId.
 */
package unnamed

import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.Preference

import java.util.concurrent.Callable

class NextJobIdCallable constructor(val owner: TaggedAdapter, val maxId: Int) : Callable<Int> {

    override fun call(): Int {
        val database = owner.target as WorkDatabase
        val storedId = database.q().h("next_job_scheduler_id")
        val currentId = if (storedId != null) storedId.toInt() else 0
        // The stored id wraps around to 0 after Int.MAX_VALUE
        database.q().i(Preference("next_job_scheduler_id", (if (currentId == Int.MAX_VALUE) 0 else currentId + 1).toLong()))
        // With maxId 100, a stored 5 returns 5 and keeps 6. A stored 150 first writes 151, then 1,
        // and returns 0. A missing value returns 0.
        return if (currentId in 0..maxId) {
            currentId
        } else {
            database.q().i(Preference("next_job_scheduler_id", 1L))
            0
        }
    }
}
