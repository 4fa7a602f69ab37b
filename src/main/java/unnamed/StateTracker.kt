/*
 * Caches a state value and posts each changed value to the registered callbacks on the main
 * thread; subclasses supply computeState and start and stop tracking.
 */
package unnamed

import android.content.Context

abstract class StateTracker<T>(context: Context, private val taskExecutor: TaskExecutor) {

    protected val appContext: Context = context.applicationContext
    var currentState: T? = null
    val listeners = linkedSetOf<StateCallback<T>>()
    val lock: Any = Any()

    abstract fun computeState(): T

    abstract fun startTracking()
    abstract fun stopTracking()

    fun updateState(state: T) {
        synchronized(lock) {
            if (currentState == null || currentState != state) {
                currentState = state
                // Copied under the lock, so the posted task sees only the listeners present at
                // this change.
                val listenersCopy = listeners.toList()
                taskExecutor.mainThreadExecutor.execute {
                    listenersCopy.forEach { it.onChange(state) }
                }
            }
        }
    }
}
