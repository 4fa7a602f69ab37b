/*
 * Requests the permissions that the contract derives from the input, then turns the platform's
 * parallel permission and result arrays into a map for the callback.
 */
package unnamed

import android.content.pm.PackageManager
import android.os.Bundle

/**
 * Starts its contract for a fragment and hands the parsed result to its callback.
 */
class ActivityLauncher(
    private val fragment: Fragment,
    private val requestCode: Int,
    private val contract: RequestPermissionsContract,
    private val callback: ResultCallback,
) {
    @Suppress("UNUSED_PARAMETER", "DEPRECATION")
    fun launch(input: Any?, options: Bundle?) {
        fragment.requestPermissions(contract.permissionsOf(input), requestCode)
    }

    fun onPermissionsResult(permissions: Array<out String>, grantResults: IntArray) {
        val granted = LinkedHashMap<String, Boolean>()
        // A missing grant entry counts as denied; for example, two permissions with one result
        // give the second one false.
        permissions.forEachIndexed { i, permission ->
            granted[permission] = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
        }
        callback.onResult(granted)
    }
}
