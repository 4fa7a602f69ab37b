/*
 * Formats changelog rows by the ordinal of each entry's enum type. Ordinal 0 shows the text in
 * bold, and any other ordinal gets a "• " prefix in normal weight. Items must be Pairs whose
 * second value is an enum, or getView throws ClassCastException.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/** Rows of the changelog: each entry is a (text, XmlItemType) pair; version titles show in bold. */
class ChangelogAdapter(context: Context, layout: Int) : ArrayAdapter<Any?>(context, layout) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        val entry = getItem(position) as Pair<*, *>
        view.text = if ((entry.second as Enum<*>).ordinal == 0) entry.first.toString() else "• ${entry.first}"
        // The typeface is set for both cases because rows are recycled; otherwise bold would carry
        // over to bullet rows.
        view.setTypeface(null, if ((entry.second as Enum<*>).ordinal == 0) Typeface.BOLD else Typeface.NORMAL)
        return view
    }
}
