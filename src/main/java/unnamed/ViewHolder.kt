/*
 * An abstract RecyclerView holder with no members of its own; BaseViewHolder names the same type.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Base of the list item holders the app's adapters create and bind. */
abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

typealias BaseViewHolder = ViewHolder
