/*
 * Exposes the coroutine job key as a Java field and gives the job type two more names.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

/** The context key of a coroutine's job. */
object JobKey {
    @JvmField
    val KEY: CoroutineContext.Key<Job> = Job
}

typealias JobHandle = Job

typealias JobSupportBase = Job
