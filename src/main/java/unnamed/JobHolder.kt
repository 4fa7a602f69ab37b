/*
 * Holds a job's current state, with @Volatile so every thread reads the latest write.
 */
package unnamed

/**
 * Holds a job's state, which moves on as the job runs.
 */
open class JobHolder(initialState: Any?) {

    @JvmField
    @Volatile
    var state: Any? = initialState

    fun currentState(): Any? = state
}
