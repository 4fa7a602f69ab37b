/*
 * Launchers registered here start activities with startActivityForResult. onActivityResult looks
 * the launcher up by index and delivers a ResultData to its callback. Codes that match no launcher
 * go to the superclass.
 */
package unnamed

import android.content.Intent
import com.google.android.material.snackbar.Snackbar

/**
 * Activity base whose result launchers start an activity for a result and hand the answer to
 * their callback; a launcher's request code is its order of registration.
 */
open class PermissionFragment : HostActivity() {
    private val launchers = ArrayList<PermissionLauncher>()
    var snackbar: Snackbar? = null

    /**
     * The contract is ignored. The request code is the launcher count before adding, so the first
     * launcher gets 0.
     */
    @Suppress("UNUSED_PARAMETER")
    fun registerForActivityResult(callback: ResultCallback, contract: RequestPermissionsContract): PermissionLauncher =
        PermissionLauncher(this, launchers.size, callback).also { launchers.add(it) }

    @Deprecated("Results go to the registered launchers")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // getOrNull gives null for negative or too-large codes instead of throwing.
        val launcher = launchers.getOrNull(requestCode)
        if (launcher != null) launcher.callback.onResult(ResultData(resultCode, data))
        else super.onActivityResult(requestCode, resultCode, data)
    }
}
