/*
 * Extends margin params with a rect for item decoration insets, which starts at zero on every
 * side.
 */
package unnamed

import android.graphics.Rect
import android.view.ViewGroup

/** Layout params of a list child: margins plus the insets its item decorations add. */
class ListLayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    @JvmField
    val decorInsets = Rect()
}
