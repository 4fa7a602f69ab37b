// Stand-in for Material's BottomSheetDragHandleView: the handle at the top of a bottom sheet (its
// parent), holding the sheet's behaviour g. It takes actions only while accessibility is on (i).
package com.google.android.material.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.appcompat.widget.AppCompatImageView

open class BottomSheetDragHandleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    /** The behaviour of the sheet this handle sits in. */
    @JvmField
    var g: BottomSheetBehavior<*> = BottomSheetBehavior<View>()

    /** True while accessibility is on, when the handle takes actions. */
    @JvmField
    var i = false

    /** True when the sheet came to its state from collapsed. */
    val j: Boolean get() = g.previousState == 4

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Accessibility is read only once, on attach, in this stub, while Material's handle also
        // follows later changes through a listener.
        i = (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isEnabled
        @Suppress("UNCHECKED_CAST")
        (g as BottomSheetBehavior<View>).sheet = parent as? View
    }
}
