/*
 * Registers a default-network callback on construction and recomputes overall connectivity on each
 * change. updateNetwork is the shared step that scans every network and reports the result to
 * onChange.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * The image loader's network observer: tells onChange whether any network is online whenever the
 * default network comes or goes.
 */
class NetworkObserver(context: Context, private val onChange: (Boolean) -> Unit) {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    init {
        connectivityManager.registerDefaultCallback(NetworkCallbackHandler(1, this))
    }

    /**
     * A network counts as online when it has the internet capability; null capabilities mean
     * offline.
     */
    private fun isOnline(network: Network): Boolean =
        connectivityManager.getNetworkCapabilities(network)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    companion object {
        /** The changed network counts as isOnline says; the others as they are now. */
        @JvmStatic
        fun updateNetwork(observer: NetworkObserver, network: Network, isOnline: Boolean) {
            // Example: Wi-Fi reported as lost while another network still has internet yields
            // true.
            val anyOnline = observer.connectivityManager.allNetworks.any {
                if (it == network) isOnline else observer.isOnline(it)
            }
            observer.onChange(anyOnline)
        }
    }
}
