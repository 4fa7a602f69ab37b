/*
 * StateEvent is another name for LifecycleEvent; events may arrive null.
 */
package unnamed

/** Told of each state event of what it observes. */
interface ViewCommand {
    fun onStateEvent(event: StateEvent?)
}

typealias StateEvent = LifecycleEvent
