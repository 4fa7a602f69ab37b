package unnamed

import android.util.Log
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
          if (FragmentLogging.isLoggable(Log.VERBOSE)) {
            view.toString()
            viewParent.toString()
          }
          viewParent.removeView(view)
        }
      }
      VISIBLE -> {
        if (FragmentLogging.isLoggable(Log.VERBOSE)) {
          view.toString()
        }
        view.visibility = View.VISIBLE
      }
      GONE -> {
        if (FragmentLogging.isLoggable(Log.VERBOSE)) {
          view.toString()
        }
        view.visibility = View.GONE
      }
      INVISIBLE -> {
        if (FragmentLogging.isLoggable(Log.VERBOSE)) {
          view.toString()
        }
        view.visibility = View.INVISIBLE
      }
    }
  }
}
