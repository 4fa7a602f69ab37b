/*
 * Changes a view's bottom margin; assigning layoutParams back triggers a relayout, and views
 * without margin params are skipped.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

object CompatHelper {
    /** Sets the view's bottom margin, when its layout params have margins. */
    @JvmStatic
    fun setBottomMargin(view: View, margin: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.bottomMargin = margin
        view.layoutParams = params
    }
}
