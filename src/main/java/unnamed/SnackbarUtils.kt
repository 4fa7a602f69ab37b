/*
 * Builds and shows snackbars tied to a chosen view, falling back to broader views when that one is
 * absent. Each method shows the snackbar before returning it.
 */
package unnamed

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar
import dev.ralvirex.frames.R

/** Snackbars shown from a view of the screen (the anchor id, 0 for the content view). */
object SnackbarUtils {
    /**
     * An id that matches no view falls back to the content view.
     */
    private fun anchor(activity: Activity, anchorId: Int): View =
        activity.findViewById(anchorId) ?: activity.findViewById(android.R.id.content)

    @JvmStatic
    fun showSnackbar(activity: Activity, messageRes: Int, anchorId: Int, @Suppress("UNUSED_PARAMETER") defaults: Int): Snackbar =
        Snackbar.make(anchor(activity, anchorId), activity.getString(messageRes), Snackbar.LENGTH_LONG).also { it.show() }

    @JvmStatic
    fun showActionSnackbar(activity: Activity, message: String, duration: Int, anchorId: Int, action: View.OnClickListener): Snackbar =
        Snackbar.make(anchor(activity, anchorId), message, duration)
            .setAction(activity.getString(R.string.ok), action).also { it.show() }

    /** Nothing is shown while the fragment has no view. */
    @JvmStatic
    fun showFragmentSnackbar(fragment: Fragment, message: String, anchorId: Int, action: View.OnClickListener): Snackbar? {
        // Tries the activity's view with that id first, then the fragment's own view; with
        // neither, it returns null without building anything.
        val view = fragment.activity?.findViewById<View>(anchorId) ?: fragment.view ?: return null
        // Stays until its action is taken or it is dismissed.
        return Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
            .setAction(fragment.getString(R.string.ok), action).also { it.show() }
    }
}
