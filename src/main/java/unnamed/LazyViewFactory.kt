/*
 * Resolves a holder's child view lazily by position. It also yields null when the item view is not
 * a ViewGroup at all.
 */
package unnamed

import android.view.ViewGroup

/**
 * Builds one view of a holder on first read: the child at index of the holder's item view, or
 * null when the item view has no such child.
 */
class LazyViewFactory(private val holder: DualLazyViewHolder, private val index: Int) : () -> Any? {
    override fun invoke(): Any? = (holder.itemView as? ViewGroup)?.getChildAt(index)
}
