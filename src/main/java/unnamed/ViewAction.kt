/*
 * Sets the start values before animating, so the view shows invisible at half size until the 250
 * ms animation runs to full size.
 */
package unnamed

import android.widget.ImageView

/** Kind 8: fades and scales an image view in from half size. */
class ViewAction(@Suppress("UNUSED_PARAMETER") kind: Int, private val view: ImageView) : Runnable {
    override fun run() {
        view.alpha = 0f
        view.scaleX = 0.5f
        view.scaleY = 0.5f
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(250L).start()
    }
}
