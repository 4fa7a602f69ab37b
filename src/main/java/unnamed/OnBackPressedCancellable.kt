/*
 * Keeps a back-press callback registered with the dispatcher only while the lifecycle is started.
 * ON_START adds it, ON_STOP cancels that registration, and ON_DESTROY tears everything down.
 */
package unnamed

internal class OnBackPressedCancellable(
    private val dispatcher: OnBackPressedDispatcher,
    private val lifecycle: Lifecycle,
    private val onBackPressedCallback: OnBackPressedCallback
) : LifecycleEventObserver, Cancellable {

    /**
     * Holds the registration from the latest ON_START. ON_STOP cancels it without clearing it, and
     * the next ON_START replaces it.
     */
    private var currentCancellable: DispatcherCancellable? = null

    init {
        lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
        if (event == LifecycleEvent.ON_START) {
            currentCancellable = dispatcher.addCancellableCallback(onBackPressedCallback)
            return
        }

        if (event == LifecycleEvent.ON_STOP) {
            currentCancellable?.cancel()
            return
        }

        if (event == LifecycleEvent.ON_DESTROY) {
            cancel()
        }
    }

    override fun cancel() {
        lifecycle.removeObserver(this)
        // Detaches from both the lifecycle and the callback, whether reached from ON_DESTROY or a
        // direct call.
        onBackPressedCallback.cancellables.remove(this)
        currentCancellable?.cancel()
        currentCancellable = null
    }
}
