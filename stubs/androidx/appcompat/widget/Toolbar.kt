// Stand-in for appcompat's Toolbar: a bar whose menu items go first to the menu providers listed in
// aj.e, then to its menu item click listener al.
package androidx.appcompat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Extends FrameLayout here; appcompat's Toolbar extends ViewGroup directly.
 */
open class Toolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** The menu providers added to this toolbar, in e, asked in order. */
    class MenuHost {
        @JvmField
        val e = CopyOnWriteArrayList<Any>()
    }

    @JvmField
    val aj = MenuHost()

    /** The menu item click listener, asked when no provider handled the item. */
    @JvmField
    var al: Any? = null
}
