/*
 * A list fragment built on one RecyclerView and one adapter. setItems replaces the fragment's
 * items and refreshes the adapter, which asks the fragment to create and bind each row. bindRow in
 * turn calls the subclass's labelOf and onItemClick. StatefulRecyclerView hides the list while it
 * is loading, searching or empty.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A fragment that lists its items, one text row each; subclasses say how an item reads and what a tap does. */
abstract class BaseListFragment : Fragment() {
    var recyclerView: StatefulRecyclerView? = null
    val items = ArrayList<Any?>()
    /**
     * One adapter lasts the fragment's whole life and is reused by each new view, so items kept
     * across a view rebuild show again.
     */
    val adapter = ListRowsAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        StatefulRecyclerView(inflater.context).also {
            it.adapter = adapter
            recyclerView = it
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view be collected while the fragment stays.
        recyclerView = null
    }

    abstract fun labelOf(item: Any?): CharSequence

    abstract fun onItemClick(item: Any?)

    /** A row's holder: a text row unless the fragment makes its own. */
    open fun createRow(parent: ViewGroup): ViewHolder =
        ListRowsAdapter.RowHolder(TextView(parent.context).apply { setPadding(48, 32, 48, 32) })

    /** A text row shows labelOf(item) and a tap on it goes to onItemClick. */
    open fun bindRow(holder: ViewHolder, item: Any?) {
        (holder.itemView as TextView).text = labelOf(item)
        // The listener captures this item, so rebinding a recycled row replaces it with the new
        // item's listener.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    companion object {
        @JvmStatic
        fun setItems(fragment: BaseListFragment, items: ArrayList<*>) {
            // The given items are copied into the fragment's own list, so later changes to the
            // caller's list do not show.
            fragment.items.clear()
            fragment.items.addAll(items)
            fragment.adapter.notifyDataSetChanged()
        }
    }
}

/** One text row per item of its fragment; a tap goes to the fragment. */
class ListRowsAdapter(val fragment: BaseListFragment?) : RecyclerView.Adapter<ViewHolder>() {
    class RowHolder(view: TextView) : ViewHolder(view)

    /**
     * An adapter with no fragment still makes bare text rows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = fragment?.createRow(parent) ?: RowHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * Without a fragment, nothing is bound.
         */
        val owner = fragment ?: return
        owner.bindRow(holder, owner.items[position])
    }

    override fun getItemCount() = fragment?.items?.size ?: 0
}

/** A list that hides itself while loading or searching; the first-run check may show a hint once. */
class StatefulRecyclerView(context: Context) : RecyclerView(context) {
    private var loading = false
    private var searching = false
    private var allowFirstRunCheck = true

    fun setLoading(value: Boolean) {
        loading = value
        updateVisibility()
    }

    fun setSearching(value: Boolean) {
        searching = value
        updateVisibility()
    }

    fun setAllowFirstRunCheck(value: Boolean) {
        allowFirstRunCheck = value
        updateVisibility()
    }

    private fun updateVisibility() {
        // INVISIBLE keeps the list's layout space. While the first-run check is allowed, an empty
        // adapter also hides the list; for example, 0 items with loading and searching off is
        // invisible, but after setAllowFirstRunCheck(false) the list shows.
        visibility = if (loading || searching || (allowFirstRunCheck && adapter?.getItemCount() == 0)) INVISIBLE else VISIBLE
    }
}
