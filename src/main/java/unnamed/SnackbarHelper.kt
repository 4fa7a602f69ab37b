/*
 * Shows one long snackbar on the activity's content view; setup runs before show, so its changes
 * appear on the first display.
 */
package unnamed

import android.app.Activity
import com.google.android.material.snackbar.Snackbar

object SnackbarHelper {
    /** Shows a long snackbar with the message on the activity's content, after letting setup adjust it. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun showSnackbar(activity: Activity, message: Int, setup: (Any?) -> Any?, defaults: Int): Snackbar {
        val snackbar = Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(message), Snackbar.LENGTH_LONG)
        setup(snackbar)
        snackbar.show()
        return snackbar
    }
}
