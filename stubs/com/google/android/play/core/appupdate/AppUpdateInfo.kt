// Stand-in for Play Core's AppUpdateInfo: the availability a (1 no update, 2 update available), the
// offered version, and the intent that starts an update of an allowed type.
package com.google.android.play.core.appupdate

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

class AppUpdateInfo internal constructor(
    private val context: Context,
    @JvmField val a: Int,
    val availableVersionCode: Long,
    internal val storePage: Intent,
    private val allowedTypes: Set<Int>,
) {
    /** The intent that starts an update of the options' type, or null when no update is available or that type isn't allowed. */
    fun a(options: AppUpdateOptions): PendingIntent? {
        if (a != 2 || options.appUpdateType !in allowedTypes) return null
        return PendingIntent.getActivity(
            context, options.appUpdateType, storePage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE
        )
    }
}
