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
            enabledChangedCallback?.invoke()
        }

    abstract fun handleOnBackPressed()

    /** Removes this callback from every dispatcher and lifecycle it was added to. */
    fun remove() {
        for (cancellable in cancellables) {
            cancellable.cancel()
        }
    }
}

typealias BackCallback = OnBackPressedCallback
