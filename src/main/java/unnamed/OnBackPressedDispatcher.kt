/*
 * Keeps back callbacks in the order they were added and routes each press. The callback of a
 * gesture in progress wins, then the newest enabled one, then the fallback. Callbacks notify the
 * dispatcher when their enabled flag changes, and it then registers or unregisters one platform
 * callback with the invoker. The cancellable returned when a callback is added lets it be taken
 * out later.
 */
package unnamed

import android.os.Build
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

/**
 * Hands a back press to the last enabled callback added, or to the fallback when none is
 * enabled. From API 33 it stays registered with the platform's back dispatcher (the invoker)
 * exactly while some callback is enabled.
 */
class OnBackPressedDispatcher(private val fallbackOnBackPressed: Runnable?) {
    val onBackPressedCallbacks = ArrayDeque<OnBackPressedCallback>()

    var currentCallback: OnBackPressedCallback? = null

    var invoker: OnBackInvokedDispatcher? = null

    private var invokerRegistered = false

    /**
     * Built once and reused, so unregister receives the same object that was registered.
     */
    private val invokedCallback: OnBackInvokedCallback by lazy {
        val onBack = { onBackPressed() }
        // From API 34 the platform callback also receives gesture start and progress, and a
        // cancelled gesture clears currentCallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            BackAnimationCallback(OnBackEventLambda(0, this), OnBackEventLambda(1, this), onBack, { cancelCurrentCallback() })
        } else {
            BackCallbackAdapter(2, onBack)
        }
    }

    val hasEnabledCallbacks: Boolean
        get() = onBackPressedCallbacks.any { it.isEnabled }

    /** Adds the callback while owner is started; nothing happens once owner is destroyed. */
    fun addCallback(owner: LifecycleOwner, onBackPressedCallback: OnBackPressedCallback) {
        val lifecycle = owner.lifecycle
        if (lifecycle.isDestroyed) {
            return
        }
        onBackPressedCallback.cancellables.add(OnBackPressedCancellable(this, lifecycle, onBackPressedCallback))
    }

    fun addCancellableCallback(onBackPressedCallback: OnBackPressedCallback): DispatcherCancellable {
        onBackPressedCallbacks.add(onBackPressedCallback)
        val cancellable = DispatcherCancellable(this, onBackPressedCallback)
        onBackPressedCallback.cancellables.add(cancellable)
        // Keeps the platform registration in step when isEnabled changes later.
        onBackPressedCallback.enabledChangedCallback = ::updateEnabledCallbacks
        // Registers right away if this callback arrives enabled.
        updateEnabledCallbacks()
        return cancellable
    }

    fun updateEnabledCallbacks() {
        updateCallback(hasEnabledCallbacks)
    }

    fun updateCallback(shouldBeRegistered: Boolean) {
        // Without an invoker there is nothing to register with, and invokerRegistered stays as it
        // is.
        val dispatcher = invoker ?: return
        // invokerRegistered limits the platform calls to one per change between some and no
        // enabled callbacks.
        if (shouldBeRegistered && !invokerRegistered) {
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, invokedCallback)
            invokerRegistered = true
        } else if (!shouldBeRegistered && invokerRegistered) {
            dispatcher.unregisterOnBackInvokedCallback(invokedCallback)
            invokerRegistered = false
        }
    }

    fun cancelCurrentCallback() {
        currentCallback = null
    }

    /** The callback whose gesture is in progress takes the press, else the last enabled one. */
    fun onBackPressed() {
        // Example: if A then B were added and B is disabled, the press goes to A.
        val callback = currentCallback ?: onBackPressedCallbacks.lastOrNull { it.isEnabled }
        // Cleared before handling, so the next press chooses its callback afresh.
        currentCallback = null
        if (callback != null) {
            callback.handleOnBackPressed()
        } else {
            fallbackOnBackPressed?.run()
        }
    }
}

typealias BackDispatcher = OnBackPressedDispatcher
