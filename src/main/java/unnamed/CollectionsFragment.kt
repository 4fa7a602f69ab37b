/*
 * Shows wallpaper collections labelled by their title, and hands taps and activity results to
 * shared lambda objects. Launches made through Launcher use request code 1 and come back through
 * onActivityResult, which ignores the request code.
 */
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

    /**
     * Throws ClassCastException for any item that is not a MediaCollection, including null.
     */
    override fun labelOf(item: Any?): CharSequence = (item as MediaCollection).title

    override fun onItemClick(item: Any?) {
        DialogOptionsLambda(6, this).invoke(item)
    }
}


