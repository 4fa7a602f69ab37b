/*
 * Describes an installed app for an icon request and binds it to a row with icon, name and an
 * optional checkbox. A tap reports the app together with its flipped selection.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import dev.ralvirex.frames.R

/** An installed app that can be asked for in an icon request: its label, package, launcher activity and icon. */
data class TableSpec(val name: String, val packageName: String, val component: String, val icon: Drawable?)

/** Row of the request list; a tap asks the callback to flip the app's selection. */
class RequestViewHolder(itemView: View) : ViewHolder(itemView) {
    /**
     * Any of these views may be missing from the layout, so every use is null-safe.
     */
    private val iconView: ImageView? = itemView.findViewById(R.id.icon)
    private val nameView: TextView? = itemView.findViewById(R.id.name)
    private val checkBox: CheckBox? = itemView.findViewById(R.id.checkbox)

    fun bind(app: TableSpec?, selected: Boolean, multiSelect: Boolean, callback: ((TableSpec, Boolean) -> Unit)?) {
        iconView?.setImageDrawable(app?.icon)
        nameView?.text = app?.name
        checkBox?.isChecked = selected
        // Marks the row activated to match the checkbox, even when the checkbox is hidden.
        itemView.isActivated = selected
        checkBox?.visibility = if (multiSelect) View.VISIBLE else View.GONE
        // Set on every bind, so a recycled row never keeps another app's listener. It captures
        // selected at bind time, so taps send the same value until the row is bound again.
        itemView.setOnClickListener(if (app == null || callback == null) null else View.OnClickListener { callback(app, !selected) })
    }
}
