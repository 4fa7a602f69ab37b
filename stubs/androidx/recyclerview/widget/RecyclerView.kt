// Stand-in for AndroidX RecyclerView (androidx.recyclerview.widget.RecyclerView): a plain vertical
// list that creates one holder per item from its adapter and binds it, with only the members the
// app calls.
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

open class RecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val holders = ArrayList<ViewHolder>()

    init {
        orientation = VERTICAL
    }

    var adapter: Adapter<*>? = null
        set(value) {
            field?.recyclerView = null
            field = value
            value?.recyclerView = this
            rebuild()
        }

    /** The adapter position of a shown holder, or -1. */
    fun ai(holder: ViewHolder): Int = holders.indexOf(holder)

    /** Recycles every shown holder, then creates and binds one per item. */
    internal fun rebuild() {
        val current = adapter
        for (holder in holders) {
            current?.recycle(holder)
            holder.bindingAdapter = null
            holder.ownerRecyclerView = null
        }
        holders.clear()
        removeAllViews()
        if (current == null) {
            return
        }
        for (position in 0 until current.getItemCount()) {
            val holder = current.createAndBind(this, position)
            holder.bindingAdapter = current
            holder.ownerRecyclerView = this
            holders.add(holder)
            addView(holder.itemView)
        }
    }

    internal fun rebind(positionStart: Int, itemCount: Int) {
        val current = adapter ?: return
        for (position in positionStart until minOf(positionStart + itemCount, holders.size)) {
            current.bind(holders[position], position)
        }
    }

    abstract class ViewHolder(@JvmField val itemView: View) {
        var bindingAdapter: Adapter<*>? = null
            internal set
        var ownerRecyclerView: RecyclerView? = null
            internal set
    }

    abstract class Adapter<VH : ViewHolder> {
        internal var recyclerView: RecyclerView? = null

        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

        abstract fun onBindViewHolder(holder: VH, position: Int)

        abstract fun getItemCount(): Int

        open fun getItemViewType(position: Int): Int = 0

        open fun onViewRecycled(holder: VH) {
            holder.bindingAdapter = null
        }

        fun notifyDataSetChanged() {
            recyclerView?.rebuild()
        }

        fun notifyItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            recyclerView?.rebind(positionStart, itemCount)
        }

        /** The view type a holder for position is created with; sectioned adapters give headers theirs. */
        internal open fun viewTypeAt(position: Int): Int = getItemViewType(position)

        internal fun createAndBind(parent: ViewGroup, position: Int): VH {
            val holder = onCreateViewHolder(parent, viewTypeAt(position))
            onBindViewHolder(holder, position)
            return holder
        }

        @Suppress("UNCHECKED_CAST")
        internal fun bind(holder: ViewHolder, position: Int) = onBindViewHolder(holder as VH, position)

        @Suppress("UNCHECKED_CAST")
        internal fun recycle(holder: ViewHolder) = onViewRecycled(holder as VH)
    }
}
