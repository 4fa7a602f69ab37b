/*
 * Holds a back handler's enabled flag and its registrations. The dispatcher installs
 * enabledChangedCallback and adds the cancellables, and remove undoes every registration.
 */
package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A back handler added to an OnBackPressedDispatcher. Only enabled callbacks take back presses;
 * changing isEnabled tells the dispatcher, which keeps the platform registration in step.
 */
abstract class OnBackPressedCallback(enabled: Boolean) {
    val cancellables = CopyOnWriteArrayList<Cancellable>()

    var enabledChangedCallback: (() -> Unit)? = null

    var isEnabled: Boolean = enabled
        set(value) {
            field = value
            // Fires on every assignment, even when the value is unchanged.
            enabledChangedCallback?.invoke()
        }

    abstract fun handleOnBackPressed()

    /** Told that a back gesture has started with this callback as its target. */
    open fun handleOnBackStarted(backEvent: BackEvent) {}

    /** Told how far the back gesture in progress has gone. */
    open fun handleOnBackProgressed(backEvent: BackEvent) {}

    /** Removes this callback from every dispatcher and lifecycle it was added to. */
    fun remove() {
        // The copy-on-write list iterates over a snapshot, so a cancellable may remove itself from
        // the list while this loop runs.
        for (cancellable in cancellables) {
            cancellable.cancel()
        }
    }
}

typealias BackCallback = OnBackPressedCallback
