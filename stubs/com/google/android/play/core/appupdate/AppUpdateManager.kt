// Stand-in for Play Core's AppUpdateManager. There is no store here: the version the store offers is
// storeVersionCode, which stays -1 (nothing offered, so "no update") unless a test's own call sets it.
package com.google.android.play.core.appupdate

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import unnamed.PermissionLauncher

class AppUpdateManager internal constructor(private val context: Context) {

    companion object {
        @JvmStatic
        var storeVersionCode: Long = -1L

        /** The update types (0 flexible, 1 immediate) the store allows for the version it offers. */
        @JvmStatic
        var allowedUpdateTypes: Set<Int> = setOf(0, 1)
    }

    private val listeners = ArrayList<Any>()

    /** Asks for the update info; an update is available only when the store offers a newer version. */
    fun b(): Task<AppUpdateInfo> {
        val source = TaskCompletionSource<AppUpdateInfo>()
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val installed = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
        val available = storeVersionCode > installed
        val storePage = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        source.setResult(AppUpdateInfo(context, if (available) 2 else 1, if (available) storeVersionCode else installed, storePage, allowedUpdateTypes))
        return source.task
    }

    /** Registers a listener for install state changes; none come, since nothing is ever downloaded here. */
    fun c(listener: Any) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun e(listener: Any) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    /**
     * Starts the update flow through the app's result launcher, so the flow's result comes back to
     * the launcher's callback; false when the info doesn't allow the update type.
     */
    fun d(info: AppUpdateInfo, launcher: Any, options: AppUpdateOptions): Boolean {
        // The same info can start the flow again and again in this stub, while Play Core allows
        // each AppUpdateInfo in only one such call.
        if (info.a(options) == null) return false
        (launcher as PermissionLauncher).launch(Intent(info.storePage.action, info.storePage.data), null)
        return true
    }
}
