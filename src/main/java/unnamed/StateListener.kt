/*
 * Bridges tracker callbacks to a flow: onChange only forwards, so both entry points send the same
 * way.
 */
package unnamed

/** Sends each state the tracker of item reports into the flow's scope. */
class StateListener(val item: ViewItem, val scope: PurchaseResult) : StateCallback<Any?> {
    override fun onChange(state: Any?) = onStateChanged(state)

    fun onStateChanged(state: Any?) {
        scope.trySend(state)
    }
}
