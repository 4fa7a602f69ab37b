/*
 * Holds an item view whose icon and name children are looked up once, on first access, and then
 * cached.
 */
package unnamed

import android.view.View

class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val iconView by lazy { itemView.findViewById<View>(ViewIds.icon) }
    val nameView by lazy { itemView.findViewById<View>(ViewIds.name) }
}
