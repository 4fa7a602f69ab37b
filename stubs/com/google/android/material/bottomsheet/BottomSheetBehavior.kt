// Stand-in for Material's BottomSheetBehavior: the state of a bottom sheet (3 expanded, 4 collapsed,
// 5 hidden, 6 half expanded), shown by sliding the sheet view down from its top.
package com.google.android.material.bottomsheet

import android.view.View

open class BottomSheetBehavior<V : View> {

    /** The sheet view the state is shown on. */
    var sheet: V? = null

    /** When set the sheet skips the half-expanded state. */
    @JvmField
    var e = false

    /** The height the collapsed sheet shows, in pixels. */
    var peekHeight = 0

    /** The current state. */
    @JvmField
    var ao = 4

    /** The state before the current one. */
    var previousState = 4
        private set

    /** Sets the state and slides the sheet to it. */
    fun b(state: Int) {
        require(state in 3..6) { "Illegal state argument: $state" }
        if (state == ao) return
        previousState = ao
        ao = state
        val view = sheet ?: return
        // The sheet jumps to its place at once in this stub, while Material moves it there through
        // a settling animation.
        view.translationY = when (state) {
            3 -> 0f
            6 -> view.height / 2f
            5 -> view.height.toFloat()
            else -> (view.height - peekHeight).coerceAtLeast(0).toFloat()
        }
    }
}
