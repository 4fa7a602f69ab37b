/*
 * Starts activities for results under the request code its activity assigned.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/** Starts the intent it is given for a result that comes back to its activity under requestCode. */
class PermissionLauncher(private val activity: Activity, private val requestCode: Int, val callback: ResultCallback) {
    fun launch(input: Any?, options: Bundle?) {
        // input must be an Intent; anything else makes the cast throw ClassCastException.
        activity.startActivityForResult(input as Intent, requestCode, options)
    }
}
