/*
 * A click listener that ignores the clicked view and passes its fixed component to the callback.
 */
package unnamed

import android.view.View

typealias ClickCallback = (Component) -> Any?

/** A component row's download button (kind 3) hands its component to the list's callback. */
class ClickAction(@JvmField val kind: Int, private val callback: ClickCallback, private val component: Component) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        callback(component)
    }
}
