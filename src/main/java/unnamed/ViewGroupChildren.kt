/*
 * Each iterator copies the children at that moment, so later additions or removals do not affect
 * it.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

/** The direct children of a view group, in order. */
class ViewGroupChildren(private val group: ViewGroup) : Sequence<View> {
    override fun iterator(): Iterator<View> = (0 until group.childCount).map(group::getChildAt).iterator()
}
