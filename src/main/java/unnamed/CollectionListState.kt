package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.ui.activities.ViewerActivity

/**
 * A list of wallpapers (the favourites or a collection's); a wallpaper opens the viewer (TaskRunner's
 * last kind), whose result comes back through ResultCallbackAdapter's last kind.
 */
open class CollectionListState : Fragment() {
    var favoritesMode = false
    private var editable = false
    val items = ArrayList<Wallpaper>()

    inner class Launcher {
        @Suppress("DEPRECATION")
        fun launch(intent: Intent, options: Bundle?) = startActivityForResult(intent, VIEWER_REQUEST, options)
    }

    val viewerLauncher: Launcher? = Launcher()

    fun setEditable(value: Boolean) {
        editable = value
    }

    fun isEnabled(): Boolean = editable

    fun updateItems(list: List<Wallpaper>) {
        items.clear()
        items.addAll(list)
    }

    fun activityOrNull(): Activity? = activity

    fun viewerIntent(): Intent = Intent(activity, ViewerActivity::class.java)

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == VIEWER_REQUEST) ResultCallbackAdapter(5, this).onResult(ResultData(resultCode, data))
    }

    companion object {
        const val VIEWER_REQUEST = 2
    }
}

/** The collections list (ResultCallbackAdapter kind 1). */
typealias CollectionHost = CollectionsFragment

typealias WallpaperHolder = ItemViewHolder

/** Base of the frames activities that list wallpapers: a changed favourite reloads their content. */
abstract class ViewerFragment : HostActivity() {
    /** Whether list items may be swiped away. */
    abstract fun allowsSwipe(): Boolean

    /** Loads the content again; force skips what is cached. */
    abstract fun loadContent(force: Boolean)

    companion object {
        @JvmStatic
        fun refreshContent(kind: Int, activity: ViewerFragment, force: Boolean) = activity.loadContent(force)
    }
}
