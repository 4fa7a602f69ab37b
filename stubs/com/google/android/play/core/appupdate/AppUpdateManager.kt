// Stand-in for Play Core's AppUpdateManager. There is no store here: the version the store offers is
// storeVersionCode, which stays -1 (nothing offered, so "no update") unless a test's own call sets it.
package com.google.android.play.core.appupdate

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class AppUpdateManager internal constructor(private val context: Context) {

    companion object {
        @JvmStatic
        var storeVersionCode: Long = -1L
    }

    private val listeners = ArrayList<Any>()

    /** Asks for the update info; an update is available only when the store offers a newer version. */
    fun b(): Task<AppUpdateInfo> {
        val source = TaskCompletionSource<AppUpdateInfo>()
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val installed = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
        val available = storeVersionCode > installed
        val storePage = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        source.setResult(AppUpdateInfo(context, if (available) 2 else 1, if (available) storeVersionCode else installed, storePage))
        return source.task
    }

    /** Registers a listener for install state changes; none come, since nothing is ever downloaded here. */
    fun c(listener: Any) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun e(listener: Any) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    /** Starts the update flow: sends the store page when the info allows the update type, else returns false. */
    fun d(info: AppUpdateInfo, launcher: Any, options: AppUpdateOptions): Boolean {
        val intent = info.a(options) ?: return false
        intent.send()
        return true
    }
}
