/*
 * Binds one RequiredApp to a list row. It looks up the icon, title, description and button views
 * lazily, fills them from the app and passes button clicks to a callback supplied by the caller.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.R

class AppItemViewHolder(itemView: View) : SectionViewHolder(itemView) {

    /**
     * Each lookup runs once, on first access, and is null if the layout lacks that id. Every use
     * below is null-safe, so a missing view is skipped.
     */
    private val iconView: AppCompatImageView? by lazy { itemView.findViewById(ViewIds.stat_icon) }
    private val titleView: TextView? by lazy { itemView.findViewById(ViewIds.stat_title) }
    private val descriptionView: TextView? by lazy { itemView.findViewById(ViewIds.stat_description) }
    private val actionButton: ButtonView? by lazy { itemView.findViewById(ViewIds.required_app_button) }

    fun bind(app: RequiredApp, installClickListener: (RequiredApp?) -> Any?) {
        // The icon is tinted with the theme's colorOnSurface, with AppColors.onSurface passed as
        // the second argument.
        iconView?.setImageDrawable(
            context.drawable(app.icon)?.tint(
                context.resolveColor(R.attr.colorOnSurface, context.color(AppColors.onSurface))
            )
        )
        titleView?.text = app.name
        descriptionView?.text = app.description
        // The callback always receives this bound app, never null, and its return value is
        // ignored.
        actionButton?.setOnClickListener { installClickListener.invoke(app) }
    }
}
