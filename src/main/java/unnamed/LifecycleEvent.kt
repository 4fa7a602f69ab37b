/*
 * Declaration order matters: Lifecycle replays the first three entries to late observers.
 */
package unnamed

/**
 * The events a lifecycle delivers to its observers, in the order an activity goes through them.
 */
enum class LifecycleEvent {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
}
