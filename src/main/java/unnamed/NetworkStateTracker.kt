/*
 * Supplies network state to StateTracker listeners. computeState reads the active network through
 * NetworkStates, and the default-network callback pushes updates through setState. Listener
 * changes run under the shared lock, so starting and stopping the callback stay paired with the
 * first and last listener.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tracks the active network through the default-network callback while anyone listens.
 */
class NetworkStateTracker(context: Context, taskExecutor: TaskExecutor) :
    StateTracker<NetworkState>(context, taskExecutor) {

    val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val networkCallback = NetworkCallbackHandler(0, this)

    override fun computeState(): NetworkState = NetworkStates.readState(connectivityManager)

    override fun startTracking() {
        connectivityManager.registerDefaultCallback(networkCallback)
    }

    override fun stopTracking() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    fun setState(state: NetworkState) = updateState(state)

    /** The first listener starts tracking; each new listener hears the current state at once. */
    fun addListener(listener: StateCallback<NetworkState>) {
        synchronized(lock) {
            // When add reports no change, nothing below runs and the listener hears nothing again.
            if (listeners.add(listener)) {
                if (listeners.size == 1) {
                    // The state is read just before registering, so the first listener starts from
                    // a fresh value.
                    currentState = computeState()
                    startTracking()
                }
                listener.onChange(currentState)
            }
        }
    }

    /** Tracking stops with the last listener. */
    fun removeListener(listener: StateCallback<NetworkState>) {
        synchronized(lock) {
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking()
            }
        }
    }
}
