/*
 * Extends the material bottom bar only to pad it by insets. The caller passes the insets in,
 * because the view does not listen for them itself.
 */
package dev.ralvirex.frames.ui.widgets

import android.content.Context
import android.graphics.Insets
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView

/** The frames screens' bottom bar; it keeps its items clear of the system bars below it. */
class FramesBottomNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BottomNavigationView(context, attrs) {

    fun applyInsets(insets: Insets) {
        // Top padding is kept as it was; left, right and bottom follow the insets.
        setPadding(insets.left, paddingTop, insets.right, insets.bottom)
    }
}
