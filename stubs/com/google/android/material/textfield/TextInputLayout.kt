// Stand-in for Material's TextInputLayout: a vertical layout that puts the EditText given to it in
// its input frame g.
package com.google.android.material.textfield

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

open class TextInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** The frame holding the EditText. */
    @JvmField
    val g = FrameLayout(context)

    init {
        orientation = VERTICAL
        super.addView(g, -1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    val editText: EditText? get() = (0 until g.childCount).map { g.getChildAt(it) }.firstOrNull { it is EditText } as EditText?

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // A second EditText is accepted here and editText keeps returning the first, while
        // Material throws when one is already set.
        if (child is EditText) {
            g.addView(child, FrameLayout.LayoutParams(params))
        } else {
            super.addView(child, index, params)
        }
    }
}
