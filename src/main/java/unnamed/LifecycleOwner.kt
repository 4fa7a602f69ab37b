/*
 * The owner exposes its Lifecycle registry; LifecycleSource is another name for it.
 */
package unnamed

/**
 * Anything with a lifecycle that observers can follow.
 */
interface LifecycleOwner {
    val lifecycle: Lifecycle
}

typealias LifecycleSource = LifecycleOwner
