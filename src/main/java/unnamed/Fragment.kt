package unnamed

import android.app.Activity
import android.os.Bundle

/**
 * The app's fragment base, on the platform fragment. Result launchers registered here get their
 * request code from their order of registration; permission results come back to the launcher
 * that asked.
 */
@Suppress("DEPRECATION")
open class Fragment : android.app.Fragment() {
    private val resultLaunchers = ArrayList<ActivityLauncher>()

    fun requireActivity(): Activity =
        activity ?: throw IllegalStateException("Fragment $this not attached to an activity.")

    fun registerForActivityResult(callback: ResultCallback, contract: RequestPermissionsContract): ActivityLauncher {
        val launcher = ActivityLauncher(this, resultLaunchers.size, contract, callback)
        resultLaunchers.add(launcher)
        return launcher
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        resultLaunchers.getOrNull(requestCode)?.onPermissionsResult(permissions, grantResults)
    }
}

typealias BundleFragment = Fragment
