/*
 * Lays out components in one section per known component type, with a header row for each section
 * and one row for each component of that type. Section indexes 0 to 3 map to KOMPONENT, WIDGET,
 * LOCKSCREEN and WALLPAPER, and any other index maps to UNKNOWN. countComponentsOfType and
 * bindChildViewHolder both use this mapping, so section sizes and the rows bound into them line
 * up. Component rows load a preview image from a file path chosen by orientation.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import java.io.File
import java.util.Locale
import unnamed.DrawableHelpers.Companion.visibleIf

class ComponentListAdapter(val clickListener: ClickCallback) : RecyclerAdapter() {

    var placeholderIcon: Drawable? = null

    var components: List<Component> = emptyList()

    val sectionTitles = ArrayList<String>()

    init {
        notifyDataSetChanged()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Non-negative view types get a component row; getSectionItemViewType yields these as the
        // section index. Negative types get a section header.
        if (viewType >= 0) {
            val view: View = parent.inflateLayout(ComponentLayouts.item_component)

            val viewHolder = ComponentViewHolder(view)

            return viewHolder
        } else {
            val view: View = parent.inflateLayout(SectionLayouts.item_section_header)

            val viewHolder = SectionHeaderHolder(view)

            return viewHolder
        }
    }

    override fun bindHeaderViewHolder(holder: SectionViewHolder, position: Int) {
        if (holder is SectionHeaderHolder) {
            // A section with no entry in sectionTitles gets an empty title. The last argument is
            // true for every header except the first.
            val title = sectionTitles.getOrNull(position) ?: ""
            holder.bindTitle(
                title,
                "",
                position > 0
            )
        }
    }

    override fun getSectionCount(): Int = ComponentType.KNOWN_TYPES.size

    override fun getSectionItemViewType(section: Int): Int = section

    override fun bindChildViewHolder(
        holder: SectionViewHolder,
        sectionIndex: Int,
        itemIndex: Int
    ) {
        if (holder is ComponentViewHolder) {

            // Each section index stands for one component type
            val type = when (sectionIndex) {
                0 -> ComponentType.KOMPONENT
                1 -> ComponentType.WIDGET
                2 -> ComponentType.LOCKSCREEN
                3 -> ComponentType.WALLPAPER
                else -> ComponentType.UNKNOWN
            }

            // Re-filters the whole list on each bind. itemIndex must be below the count
            // countComponentsOfType gave for the same section, or this throws.
            val c = components.filter { it.type == type }[itemIndex]

            holder.icon.value?.setImageDrawable(placeholderIcon)
            // Underscores become spaces, e.g. "clock_big" shows as "clock big".
            holder.name.value?.text = c.name.replace("_", " ")
            holder.type.value?.text = DbUtil.normalizeName(c.type.toString())
                .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

            holder.download.value?.let {
                // Components of type UNKNOWN get no download button.
                it.visibleIf(c.type != ComponentType.UNKNOWN)
            }
            holder.download.value?.setOnClickListener(ClickAction(3, clickListener, c))

            // In landscape, as read from the boolean resource, the display preview is used;
            // otherwise previewPath is used.
            val previewUrl = if (ResourceUtils.getBooleanResource(HolderUtils.getContext(holder), BoolResource.is_landscape, false)) c.displayPreview else c.previewPath

            try {
                val progressTint = holder.progress.value?.indeterminateDrawable
                progressTint?.let { DrawableTint.setTint(it, Color.parseColor("#888888")) }
            } catch (e: java.lang.Exception) {}

            // Without a preview view, the rest of the binding, the image request, is skipped.
            val imageView = holder.preview.value ?: return
            val imgFile = File(previewUrl)
            val imageLoader = ImageLoaders.get(imageView.context)
            val builder = ImageRequestBuilder(imageView.context)
            builder.data = imgFile
            builder.target(imageView)
            builder.listener = ViewHolderCallback(7, holder)
            imageLoader.enqueue(builder.build())
        }
    }


    /**
     * Uses the same index-to-type mapping as bindChildViewHolder, so each section's size matches
     * the rows that can be bound in it.
     */
    override fun countComponentsOfType(type: Int): Int  = components.count {
        val filterType = when (type) {
            0 -> ComponentType.KOMPONENT
            1 -> ComponentType.WIDGET
            2 -> ComponentType.LOCKSCREEN
            3 -> ComponentType.WALLPAPER
            else -> ComponentType.UNKNOWN
        }

        it.type == filterType
    }
}
