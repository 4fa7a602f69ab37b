// Stand-in for appcompat's ActionMenuView: the row of action items in a toolbar, holding the listener
// its item clicks go to (ad) and the callback told of menu mode changes (y).
package androidx.appcompat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Extends LinearLayout here; appcompat's ActionMenuView extends LinearLayoutCompat.
 */
open class ActionMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface MenuModeCallback {
        fun onMenuModeChange(menu: Any?)
    }

    /** The listener item clicks go to. */
    @JvmField
    var ad: Any? = null

    /** The callback told when the menu's mode changes. */
    @JvmField
    var y: MenuModeCallback? = null
}
