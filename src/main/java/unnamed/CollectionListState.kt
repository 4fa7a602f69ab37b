/*
 * A wallpaper list on BaseListFragment. Rows show a name and a thumbnail loaded through the image
 * loader, and taps run TaskRunner kind 8 to open the viewer. The viewer starts for a result with
 * VIEWER_REQUEST through Launcher, and onActivityResult hands that result to ResultCallbackAdapter
 * kind 5. ViewerFragment is a separate base whose static refreshContent forwards only force to
 * loadContent.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import dev.ralvirex.frames.R
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.ui.activities.ViewerActivity

/**
 * A list of wallpapers (the favourites or a collection's); a wallpaper opens the viewer (TaskRunner's
 * last kind), whose result comes back through ResultCallbackAdapter's last kind.
 */
open class CollectionListState : BaseListFragment() {
    var favoritesMode = false
    private var editable = false

    inner class Launcher {
        @Suppress("DEPRECATION")
        fun launch(intent: Intent, options: Bundle?) = startActivityForResult(intent, VIEWER_REQUEST, options)
    }

    val viewerLauncher: Launcher? = Launcher()

    fun setEditable(value: Boolean) {
        editable = value
    }

    fun isEnabled(): Boolean = editable

    /**
     * Copies the list, so later changes to the caller's list do not reach the shown items.
     */
    fun updateItems(list: List<Wallpaper>) = setItems(this, ArrayList(list))

    override fun labelOf(item: Any?): CharSequence = (item as Wallpaper).name

    /** A tap opens the viewer; without a shown row it gets no position. */
    override fun onItemClick(item: Any?) = TaskRunner(this, item, ItemViewHolder(View(activity)), 8).run()

    override fun createRow(parent: ViewGroup): ViewHolder = ItemViewHolder(parent.inflateLayout(Layouts.item_wallpaper))

    /** A row shows the wallpaper's name and its thumbnail (else its picture); a placeholder while it loads or when it fails. */
    override fun bindRow(holder: ViewHolder, item: Any?) {
        ((holder as ItemViewHolder).nameView as TextView).text = labelOf(item)
        // iconView must be an ImageView, or the cast throws.
        val icon = holder.iconView as ImageView
        val placeholder = icon.context.getDrawable(R.drawable.ic_walls)
        ImageLoaders.get(icon.context).enqueue(ImageLoaderRequest(icon.context).apply {
            // The thumbnail is used when present; a null thumbnail falls back to url.
            data = (item as Wallpaper).thumbnail ?: item.url
            this.placeholder = placeholder
            target(icon)
            // A null result counts as a failure and puts the placeholder back.
            listener = { if (it == null) icon.setImageDrawable(placeholder) }
        }.build())
        // Set on every bind, replacing the listener of the item a recycled row showed before.
        holder.itemView.setOnClickListener { TaskRunner(this, item, holder, 8).run() }
    }

    fun activityOrNull(): Activity? = activity

    fun viewerIntent(): Intent = Intent(activity, ViewerActivity::class.java)

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes are ignored; the result code and data are passed on together.
        if (requestCode == VIEWER_REQUEST) ResultCallbackAdapter(5, this).onResult(ResultData(resultCode, data))
    }

    companion object {
        /**
         * Must match the code Launcher starts with and the one onActivityResult checks.
         */
        const val VIEWER_REQUEST = 2
    }
}

/** The wallpapers of the collection CollectionActivity shows (DialogOptionsLambda kind 5). */
typealias CollectionWallpapersFragment = CollectionListState

/** The collections list (ResultCallbackAdapter kind 1). */
typealias CollectionHost = CollectionsFragment

typealias WallpaperHolder = ItemViewHolder

/**
 * Base of the frames activities that list wallpapers: a changed favourite reloads their content; the
 * licence-check state tells the viewer whether downloads wait after a check.
 */
abstract class ViewerFragment : ErrorDialogState() {
    /** Whether list items may be swiped away. */
    abstract fun allowsSwipe(): Boolean

    /** Loads the content again; force skips what is cached. */
    abstract fun loadContent(force: Boolean)

    companion object {
        @JvmStatic
        fun refreshContent(kind: Int, activity: ViewerFragment, force: Boolean) = activity.loadContent(force)
    }
}
