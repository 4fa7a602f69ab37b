/*
 * Single-method listener for typed state changes; the state may be null.
 */
package unnamed

/**
 * Hears the new state of a StateTracker.
 */
fun interface StateCallback<T> {
    fun onChange(state: T?)
}
