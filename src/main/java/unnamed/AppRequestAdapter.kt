/*
 * Shows a list of TableSpec rows and tracks which of them are selected. When a row is bound, its
 * selection flag, the multiSelect mode and the callback are passed to RequestViewHolder.
 * selectedItems is the shared state: toggleSelection edits it one row at a time, updateItems
 * replaces it wholesale, and both then ask for only the affected rows to be redrawn.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

class AppRequestAdapter(
    val callback: (req: TableSpec, accepted: Boolean) -> Unit,
    var multiSelect: Boolean
) : ItemAdapter() {

    var items: List<TableSpec> = emptyList()

    var selectedItems: ArrayList<TableSpec> = arrayListOf()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val app = items[position]

        val selected = selectedItems.contains(app)

        (holder as RequestViewHolder).bind(app, selected, multiSelect, callback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = parent.inflateLayout(RequestLayouts.item_request)

        val viewHolder = RequestViewHolder(view)

        return viewHolder
    }

    /**
     * Binding nulls and false clears the recycled holder so it no longer refers to the old row or
     * callback.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        (holder as RequestViewHolder).bind(null, false, false, null)
    }

    /**
     * Does nothing when app is not in items. Selecting is also ignored once selectedItems is at
     * least as long as items, e.g. with 3 items and 3 selected.
     */
    fun toggleSelection(app: TableSpec, shouldSelect: Boolean) {
        var pos = -1
        try {
            pos = items.indexOf(app)
        } catch (e: Exception) {}

        if (pos < 0)
            return

        if (shouldSelect && selectedItems.size >= items.size)
            return

        if (shouldSelect) {
            selectedItems.add(app)
        } else {
            selectedItems.remove(app)
        }

        observable.notifyItemRangeChanged(pos, 1, null)
    }

    /**
     * Replaces the selection and redraws only the rows whose state differs. Old {A,B} and new
     * {B,C} give changes {A,C}, so two rows are updated; more than 15 changes trigger a full
     * refresh instead.
     */
    fun updateItems(value: ArrayList<TableSpec>) {
        val oldList = selectedItems
        val changes = HashSet<TableSpec>()
        changes.addAll(oldList.filter { !value.contains(it) })
        changes.addAll(value.filter { !oldList.contains(it) })

        selectedItems = ArrayList(value)

        if (!changes.isEmpty()) {
            if (changes.size > 15) {
                notifyDataSetChanged()
            } else {
                changes.forEach {
                    val index = items.indexOf(it)

                    // Changed entries that are not in items have no row to redraw and are skipped.
                    if (index >= 0) {
                        observable.notifyItemRangeChanged(index, 1, null)
                    }
                }
            }
        }
    }
}
