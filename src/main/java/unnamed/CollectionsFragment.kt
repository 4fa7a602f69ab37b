package unnamed

import android.content.Intent
import android.os.Bundle
import dev.ralvirex.frames.data.models.Wallpaper

/** The wallpaper collections; a tap opens the collection (DialogOptionsLambda kind 6). */
class CollectionsFragment : BaseListFragment() {
    /** Starts an activity for a result that comes back to this fragment. */
    inner class Launcher {
        @Suppress("DEPRECATION")
        fun launch(intent: Intent, options: Bundle?) = startActivityForResult(intent, 1, options)
    }

    val resultLauncher: Launcher? = Launcher()

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        ResultCallbackAdapter(1, this).onResult(ResultData(resultCode, data))

    override fun labelOf(item: Any?): CharSequence = (item as MediaCollection).title

    override fun onItemClick(item: Any?) {
        DialogOptionsLambda(6, this).invoke(item)
    }
}

/** The wallpapers of the collection CollectionActivity shows; a tap opens the wallpaper's link. */
class CollectionWallpapersFragment : BaseListFragment() {
    override fun labelOf(item: Any?): CharSequence = (item as Wallpaper).name

    override fun onItemClick(item: Any?) {
        contextOrNull()?.openLink((item as Wallpaper).url)
    }
}

/** The apps a Kustom setup needs; a tap opens the app's store page . */
class KuperSetupFragment : BaseListFragment() {
    override fun labelOf(item: Any?): CharSequence = (item as RequiredApp).let { it.name + "\n" + it.description }

    override fun onItemClick(item: Any?) {
        contextOrNull()?.openLink("https://play.google.com/store/apps/details?id=" + (item as RequiredApp).packageName)
    }
}

