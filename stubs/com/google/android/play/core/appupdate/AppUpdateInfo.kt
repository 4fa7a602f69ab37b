// Stand-in for Play Core's AppUpdateInfo: the availability a (1 no update, 2 update available), the
// offered version, and the intent that starts an allowed update.
package com.google.android.play.core.appupdate

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

class AppUpdateInfo internal constructor(
    private val context: Context,
    @JvmField val a: Int,
    val availableVersionCode: Long,
    private val storePage: Intent,
) {
    /** The intent that starts an update of the options' type, or null when no update is available. */
    fun a(options: AppUpdateOptions): PendingIntent? {
        if (a != 2) return null
        return PendingIntent.getActivity(
            context, options.appUpdateType, storePage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE
        )
    }
}
