/*
 * A plain interface, not a functional one, so callers implement it with an object.
 */
package unnamed

import android.view.View

/** An action run on a view; true when it consumed the action. */
interface LongClickListener {
    fun onLongClick(view: View): Boolean
}
