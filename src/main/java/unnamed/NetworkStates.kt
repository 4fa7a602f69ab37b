/*
 * Reads the active network's connectivity into a NetworkState snapshot for the tracker.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

data class NetworkState(
    val isConnected: Boolean,
    val isValidated: Boolean,
    val isMetered: Boolean,
    val isNotRoaming: Boolean
)

object NetworkStates {
    @JvmField
    val logTag = Logger.tagWithPrefix("NetworkStateTracker")

    /** The state of the active network; without one it is not connected. */
    @JvmStatic
    fun readState(connectivityManager: ConnectivityManager): NetworkState {
        val info = connectivityManager.activeNetworkInfo
        // A SecurityException leaves capabilities null, so the state reports not validated instead
        // of failing.
        val capabilities = try {
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        } catch (e: SecurityException) {
            null
        }
        // Without active network info, both connected and not-roaming are false.
        return NetworkState(
            info != null && info.isConnected,
            capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true,
            connectivityManager.isActiveNetworkMetered,
            info != null && !info.isRoaming
        )
    }
}
