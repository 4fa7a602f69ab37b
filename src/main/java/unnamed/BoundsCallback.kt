/*
 * Supplies the edge coordinates of a parent and its children, so a bounds check can compare them
 * without depending on a particular layout.
 */
package unnamed

import android.view.View

/** The parent edges and child edges a bounds check compares. */
interface BoundsCallback {
    fun getParentStart(): Int

    fun getParentEnd(): Int

    fun getChildAt(index: Int): View?

    fun getChildStart(view: View): Int

    fun getChildEnd(view: View): Int
}
