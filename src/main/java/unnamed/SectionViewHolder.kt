package unnamed

import android.view.View

/** Holder of a sectioned list: a section header or an item of a section. */
open class SectionViewHolder(itemView: View) : ViewHolder(itemView)
