/*
 * Binds a list of launchers, each paired with a flag marking it active, into rows that show the
 * launcher's label and icon. Row text takes the theme's primary text color for active launchers,
 * and the tertiary color at reduced alpha otherwise. The icon loads asynchronously through the
 * image loader, with a listener that gets the active flag and the shared grayscale filter. Clicks
 * hand the launcher and its flag to the callback, and the list is read once at construction unless
 * items is reassigned.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import kotlin.math.roundToInt

class LauncherIconAdapter(context: Context, val callback: LauncherCallback) :
    ItemAdapter() {

    /**
     * Saturation 0 turns every drawn color gray, and this one filter instance is shared by every
     * row's listener.
     */
    val colorFilter: ColorMatrixColorFilter =
            ColorMatrixColorFilter(ColorMatrix().also { it.setSaturation(0.0f) })
    var items: List<*>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ItemViewHolder(parent.inflateLayout(Layouts.item_launcher))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemHolder = holder as ItemViewHolder
        val pair = items[position] as Pair<*, *>
        val launcher = pair.component1() as Launcher
        val isActive = pair.component2() as Boolean
        val nameView = itemHolder.nameView
        val titleView = nameView as TextView?
        if (titleView != null) {
            titleView.setText(launcher.label())
        }
        val coloredView = nameView as TextView?
        if (coloredView != null) {
            val color = ThemeColors.resolveColor(
                HolderUtils.getContext(itemHolder),
                if (isActive) android.R.attr.textColorPrimary else android.R.attr.textColorTertiary,
                0
            )
            coloredView.setTextColor(
                Color.argb(
                    Math.min(((if (isActive) 1.0f else 0.85f) * 255).roundToInt(), Color.alpha(color)),
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color)
                )
            )
        }
        val iconView = itemHolder.iconView as AppCompatImageView?
        if (iconView != null) {
            val iconRes = launcher.iconRes
            val imageLoader = ImageLoaders.get(iconView.context)
            val request = ImageRequestBuilder(iconView.context)
            request.data = iconRes
            request.target(iconView)
            request.listener = LauncherIconListener(itemHolder, isActive, colorFilter)
            request.resolvedLifecycle = null
            request.resolvedSizeResolver = null
            request.resolvedScale = null
            imageLoader.enqueue(request.build())
        }
        // The listener captures this row's launcher and flag at bind time, so a recycled holder
        // gets a fresh listener on each bind.
        itemHolder.itemView.setOnClickListener(LauncherClickListener(callback, launcher, isActive))
    }

    override fun getItemCount(): Int = items.size

    init {
        items = ColorList.getLaunchers(context)
    }
}
