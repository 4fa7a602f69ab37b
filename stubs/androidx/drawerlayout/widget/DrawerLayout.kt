// Stand-in for androidx's DrawerLayout: a frame whose children laid out at a left or right gravity
// are drawers, each with a lock mode, that close by sliding out of view.
package androidx.drawerlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

/**
 * Extends FrameLayout here; androidx's DrawerLayout extends ViewGroup.
 */
open class DrawerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val lockModes = HashMap<View, Int>()

    /** Sets a drawer's lock mode: 0 unlocked, 1 locked closed, 2 locked open. */
    fun setDrawerLockMode(lockMode: Int, drawer: View) {
        // Only records the mode; androidx's DrawerLayout also closes or opens the drawer for a
        // locked mode.
        lockModes[drawer] = lockMode
    }

    /** The drawer's lock mode. */
    fun f(drawer: View): Int = lockModes[drawer] ?: 0

    /** Closes the drawer, sliding it out when animate is set. */
    fun b(drawer: View, animate: Boolean) {
        val isLeft = Gravity.getAbsoluteGravity((drawer.layoutParams as LayoutParams).gravity, layoutDirection) and
            Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.LEFT
        val offset = if (isLeft) -drawer.width.toFloat() else drawer.width.toFloat()
        if (animate) {
            drawer.animate().translationX(offset).withEndAction { drawer.visibility = View.INVISIBLE }.start()
        } else {
            drawer.translationX = offset
            drawer.visibility = View.INVISIBLE
        }
    }

    companion object {
        /** True for a child laid out at the left or right edge, that is a drawer. */
        @JvmStatic
        fun j(view: View): Boolean {
            val params = view.layoutParams as? LayoutParams ?: return false
            val gravity = Gravity.getAbsoluteGravity(params.gravity, view.layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK
            return gravity == Gravity.LEFT || gravity == Gravity.RIGHT
        }
    }
}
