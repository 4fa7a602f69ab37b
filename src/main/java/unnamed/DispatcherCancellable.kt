/*
 * The handle kept for a registered back callback; cancel unlinks the callback from the dispatcher
 * and unlinks this handle from the callback.
 */
package unnamed

/**
 * Takes one callback back out of its dispatcher. A callback that was taking a back gesture
 * stops being the current one.
 */
class DispatcherCancellable(
    private val dispatcher: OnBackPressedDispatcher,
    private val callback: OnBackPressedCallback,
) : Cancellable {
    override fun cancel() {
        dispatcher.onBackPressedCallbacks.remove(callback)
        if (dispatcher.currentCallback == callback) {
            dispatcher.currentCallback = null
        }
        callback.cancellables.remove(this)
        callback.enabledChangedCallback = null
        // Recounting comes last, after the removal, so this callback is left out of the enabled
        // set.
        dispatcher.updateEnabledCallbacks()
    }
}
