/*
 * Searches each direct child's subtree in child order and returns the first match; a root that is
 * not a ViewGroup yields null.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

object ViewLookup {
    /** The view with id among root's descendants (root itself excluded), or null. */
    @JvmStatic
    fun findChildViewById(root: View, id: Int): View? {
        if (root !is ViewGroup) return null
        for (i in 0 until root.childCount) {
            root.getChildAt(i).findViewById<View>(id)?.let { return it }
        }
        return null
    }
}
