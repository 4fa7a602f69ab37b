/*
 * Has a single method, so a lambda can serve as the listener.
 */
package unnamed

/**
 * Told by the WorkProcessor when a run of a work spec has ended.
 */
fun interface ExecutedListener {
    fun onExecuted(id: WorkGenerationalId, needsReschedule: Boolean)
}
