/*
 * Holds the lazily looked-up views of a component row, so each findViewById runs once per holder;
 * a lookup is null when the layout lacks that id.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import dev.ralvirex.frames.R

/** Row of the components list; each view is looked up on first use. */
class ComponentViewHolder(itemView: View) : SectionViewHolder(itemView) {
    val icon = lazy { itemView.findViewById<ImageView?>(R.id.icon) }
    val name = lazy { itemView.findViewById<TextView?>(R.id.name) }
    val type = lazy { itemView.findViewById<TextView?>(R.id.type) }
    val download = lazy { itemView.findViewById<View?>(R.id.download) }
    val progress = lazy { itemView.findViewById<ProgressBar?>(R.id.progress) }
    val preview = lazy { itemView.findViewById<ImageView?>(R.id.preview) }
    /**
     * Another name for progress; it returns the same Lazy, not the bar itself.
     */
    val progressBar get() = progress
}
