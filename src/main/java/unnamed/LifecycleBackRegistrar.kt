/*
 * On ON_CREATE, stores the activity's back-invoked dispatcher on the BackDispatcher, then
 * refreshes callback registration from whether any callback is enabled; other lifecycle events are
 * ignored.
 */
package unnamed

class LifecycleBackRegistrar(val dispatcher: BackDispatcher, val activity: HostActivity) : LifecycleCallback {
    override fun onStateChanged(source: LifecycleSource, event: LifecycleEvent) {
        if(event == LifecycleEvent.ON_CREATE) {
            val context =  BackInvokerImpl.getOnBackInvokedDispatcher(activity)
            dispatcher.invoker = context

            dispatcher.updateCallback(dispatcher.hasEnabledCallbacks)
        }
    }
}
