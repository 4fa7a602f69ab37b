/*
 * A single-method interface, so a lambda can serve as an observer.
 */
package unnamed

/**
 * Receives every event of the lifecycle it is added to.
 */
fun interface LifecycleEventObserver {
    fun onStateChanged(source: LifecycleOwner, event: LifecycleEvent)
}

typealias LifecycleCallback = LifecycleEventObserver
