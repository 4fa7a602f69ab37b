/*
 * Applies one of four display states to a view. REMOVED detaches the view from its parent instead
 * of changing its visibility flag.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent

enum class Visibility {
  REMOVED,
  VISIBLE,
  GONE,
  INVISIBLE;

  fun applyVisibility(view: View) {
    when (this) {
      REMOVED -> {
        val viewParent: ViewParent? = view.parent
        // A view with no parent, or with a parent that is not a ViewGroup, is left unchanged.
        if (viewParent is ViewGroup) {
          viewParent.removeView(view)
        }
      }
      VISIBLE -> {
        view.visibility = View.VISIBLE
      }
      GONE -> {
        view.visibility = View.GONE
      }
      INVISIBLE -> {
        view.visibility = View.INVISIBLE
      }
    }
  }
}
