/*
 * Image-load callbacks that change a list row once its drawable arrives. One hides a component
 * row's progress bar, and the other greys out a launcher row's icon.
 */
package unnamed

import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

typealias ImageRequestBuilder = ImageLoaderRequest

/** Kind 7: once a component's preview has loaded, its progress bar is hidden. */
class ViewHolderCallback(@JvmField val kind: Int, private val holder: ComponentViewHolder) : (Drawable?) -> Unit {
    override fun invoke(drawable: Drawable?) {
        // The bar is hidden even when the drawable is null, so a failed load also ends the
        // spinner.
        holder.progress.value?.visibility = View.GONE
    }
}

/** A launcher that isn't installed shows its icon greyed out through filter. */
class LauncherIconListener(
    private val holder: ItemViewHolder, private val isActive: Boolean, private val filter: ColorFilter
) : (Drawable?) -> Unit {
    override fun invoke(drawable: Drawable?) {
        (holder.iconView as? ImageView)?.colorFilter = if (isActive) null else filter
    }
}
