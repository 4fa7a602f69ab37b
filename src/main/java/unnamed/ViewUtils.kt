/*
 * GONE removes the view from layout, not just from drawing; hideView calls the same thing.
 */
package unnamed

import android.view.View

object ViewUtils {
    /** Takes the view out of the layout. */
    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun hideView(view: View) = hide(view)
}
