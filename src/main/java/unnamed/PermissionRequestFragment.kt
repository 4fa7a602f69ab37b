/*
 * Fragments declare the permissions they need, and RequestPermissionAction is a click listener
 * that asks for them again. WidgetsFragment is one such fragment: its view is a single ImageView,
 * which WidgetsAdapter fills with a wallpaper drawable whenever refresh is called.
 */
package unnamed

import android.Manifest
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/** A fragment that needs [requiredPermissions]; its snackbar action asks for them again. */
abstract class PermissionRequestFragment : Fragment() {
    abstract val requiredPermissions: Array<String>

    fun currentContext(): android.content.Context? = context
}

/** The snackbar action of a PermissionRequestFragment (also the widgets screen's). */
class RequestPermissionAction(private val fragment: PermissionRequestFragment, @Suppress("UNUSED_PARAMETER") kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Always asks for the full required list with request code 0.
        fragment.requestPermissions(fragment.requiredPermissions, 0)
    }
}

typealias WidgetsPermissionAction = RequestPermissionAction

/** The Kustom widgets screen: the widget previews are drawn over the wallpaper once it may be read. */
open class WidgetsFragment : PermissionRequestFragment() {
    /**
     * The only permission the widgets screen asks for.
     */
    override val requiredPermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * The adapter reads the fragment's view on each call, so it gets the ImageView from
     * onCreateView, or null when there is no view yet.
     */
    private val adapter = WidgetsAdapter { view as? ImageView }

    fun widgetsAdapter(): WidgetsAdapter = adapter

    /**
     * The whole screen is one centre-cropped ImageView, and it serves as the background the
     * adapter fills.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ImageView(inflater.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
}

/** The widget previews' background; refresh shows the current wallpaper. */
class WidgetsAdapter(private val background: () -> ImageView?) {
    var wallpaper: Drawable? = null

    fun refresh() {
        // Does nothing while there is no view; a null wallpaper clears the image.
        background()?.setImageDrawable(wallpaper)
    }
}
