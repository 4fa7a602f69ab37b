/*
 * Reads size, padding and children straight from the wrapped parent view, so the values always
 * reflect the parent's latest layout.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

/** Lays out a list's children in its parent and reports the parent's size and padding. */
class ListLayoutManager(@JvmField val parent: ViewGroup) {
    val layoutWidth: Int
        get() = parent.width

    fun getPaddingLeft(): Int = parent.paddingLeft

    fun getPaddingRight(): Int = parent.paddingRight

    fun getChildAt(index: Int): View? = parent.getChildAt(index)
}
