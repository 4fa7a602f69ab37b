/*
 * Keeps the observers of one owner and replays the owner's progress to observers that join late.
 * handleLifecycleEvent records each event first and then fans it out to every observer.
 */
package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Observer registry of one owner. Events are handed to every observer in the order they were
 * added. An observer added late is first brought up to the owner's current state
 * (ON_CREATE, ON_START, ON_RESUME as far as reached); after ON_DESTROY it gets nothing.
 */
class Lifecycle(private val owner: LifecycleOwner) {
    private val observers = CopyOnWriteArrayList<LifecycleEventObserver>()

    var lastEvent: LifecycleEvent? = null
        private set

    val isDestroyed: Boolean
        get() = lastEvent == LifecycleEvent.ON_DESTROY

    fun addObserver(observer: LifecycleEventObserver) {
        // Adding the same observer twice is ignored, so it never gets the catch-up events a second
        // time.
        if (!observers.addIfAbsent(observer)) {
            return
        }
        // Maps the last event to how many up events were reached. After ON_PAUSE the count is 2,
        // so a new observer gets ON_CREATE then ON_START. ON_DESTROY or no event at all gives 0.
        val reached = when (lastEvent) {
            LifecycleEvent.ON_CREATE, LifecycleEvent.ON_STOP -> 1
            LifecycleEvent.ON_START, LifecycleEvent.ON_PAUSE -> 2
            LifecycleEvent.ON_RESUME -> 3
            else -> 0
        }
        for (event in UP_EVENTS.take(reached)) {
            // Rechecked at each step because an observer may remove itself while handling an
            // earlier catch-up event.
            if (observers.contains(observer)) {
                observer.onStateChanged(owner, event)
            }
        }
    }

    fun removeObserver(observer: LifecycleEventObserver) {
        observers.remove(observer)
    }

    fun handleLifecycleEvent(event: LifecycleEvent) {
        // Stored before the loop so observers added during delivery catch up to this event. The
        // copy-on-write list lets observers be added or removed mid-loop without affecting the
        // current pass.
        lastEvent = event
        for (observer in observers) {
            observer.onStateChanged(owner, event)
        }
    }

    private companion object {
        val UP_EVENTS = listOf(LifecycleEvent.ON_CREATE, LifecycleEvent.ON_START, LifecycleEvent.ON_RESUME)
    }
}
