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
      // A view without a ViewGroup parent is left unchanged.
      REMOVED -> {
        val viewParent: ViewParent? = view.parent
        if (viewParent is ViewGroup) {
          if (FragmentLogging.isLoggable(2)) {
            view.toString()
            viewParent.toString()
          }
          viewParent.removeView(view)
        }
      }
      VISIBLE -> {
        if (FragmentLogging.isLoggable(2)) {
          view.toString()
        }
        // The values 0, 8 and 4 are View.VISIBLE, View.GONE and View.INVISIBLE.
        view.visibility = 0
      }
      GONE -> {
        if (FragmentLogging.isLoggable(2)) {
          view.toString()
        }
        view.visibility = 8
      }
      INVISIBLE -> {
        if (FragmentLogging.isLoggable(2)) {
          view.toString()
        }
        view.visibility = 4
      }
    }
  }
}
