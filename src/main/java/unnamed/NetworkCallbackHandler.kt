/*
 * Routes network callbacks to one of two receivers, chosen by kind. Kind 0 re-reads the overall
 * state from the tracker's connectivity manager whenever a network is lost or its capabilities
 * change, and leaves availability to the base class. Kind 1 tells the observer which network
 * appeared or went away.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class NetworkCallbackHandler(val kind: Int, val target: Any?) :
    ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        when (kind) {
            1 -> {
                val view = target as NetworkObserver
                NetworkObserver.updateNetwork(view, network, true)
            }
            else -> super.onAvailable(network)
        }
    }

    /**
     * Here every kind other than 0 casts the target to NetworkObserver, while onAvailable acts
     * only for kind 1.
     */
    override fun onLost(network: Network) {
        when (kind) {
            0 -> {
                val receiver = target as NetworkStateTracker
                receiver.setState(NetworkStates.readState(receiver.connectivityManager))
            }
            else -> {
                val view = target as NetworkObserver
                NetworkObserver.updateNetwork(view, network, false)
            }
        }
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        when (kind) {
            0 -> {
                val receiver = target as NetworkStateTracker
                receiver.setState(NetworkStates.readState(receiver.connectivityManager))
            }
            else -> super.onCapabilitiesChanged(network, networkCapabilities)
        }
    }
}
