/*
 * Request-setup lambdas for loading a URL into an image view, with a second pass that replaces a
 * thumbnail with the full-resolution image. ImageRequestConfig is applied to an ImageLoaderRequest
 * before it is built. FullResolutionLoader runs once the thumbnail has loaded and starts a second
 * request through DrawableHelpers, with the view's current image kept as the placeholder and a
 * crossfade.
 */
package unnamed

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView

/**
 * Finishes an image request: placeholder, crossfade and the load callback. keepPlaceholder keeps
 * the image the view shows while the new one loads.
 */
class ImageRequestConfig(
    private val placeholder: Drawable?,
    private val view: AppCompatImageView,
    @Suppress("UNUSED_PARAMETER") url: String,
    private val onLoaded: Function1<*, *>?,
    private val keepPlaceholder: Boolean,
    @Suppress("UNUSED_PARAMETER") isThumbnail: Boolean,
    private val crossfade: Boolean,
) : (ImageLoaderRequest) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(request: ImageLoaderRequest) {
        // With keepPlaceholder, whatever the view shows now stays up while loading, and
        // placeholder is used only when the view is empty.
        request.placeholder = if (keepPlaceholder) view.drawable ?: placeholder else placeholder
        if (crossfade) request.crossfade()
        // onLoaded must accept a nullable Drawable, or the call fails when the load ends.
        val callback = onLoaded as ((Drawable?) -> Any?)?
        if (callback != null) request.listener = { callback(it) }
    }
}

/** After the thumbnail shows, loads the full-resolution url over it, keeping the thumbnail meanwhile. */
class FullResolutionLoader(
    private val view: AppCompatImageView,
    private val url: String,
    private val onLoaded: Function1<*, *>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (Drawable?) -> Unit {
    override fun invoke(thumbnail: Drawable?) {
        DrawableHelpers.loadImageRequest(thumbnail, view, url, onLoaded, true, false, true)
    }
}
