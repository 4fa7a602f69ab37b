/*
 * A holder for an activity result, process-wide slots for the app update manager and its listener,
 * and aliases.
 */
package unnamed

import android.content.Intent
import com.google.android.play.core.appupdate.AppUpdateManager

/** A launched activity's result: its code and data. */
class ResultData(val resultCode: Int, val data: Intent?)

/** A fragment that hands its launch's result on to its activity's caller (ResultCallbackAdapter kind 3). */
typealias ResultForwardingFragment = Fragment

/** The merged lambda whose kinds 7-9 are HomeAdapter's and the update dialog's dispatchers. */
typealias ActionDispatcher = DialogOptionsLambda

object UpdateManagerHolder {
    /**
     * Shared across the process and null until assigned, so readers must handle null.
     */
    @JvmStatic
    var appUpdateManager: AppUpdateManager? = null

    /** The one install-state listener registered with the manager. */
    @JvmStatic
    var listener: UpdateListener? = null
}
