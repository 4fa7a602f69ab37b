/*
 * Lazy fields look up each view only when it is first used, while revealView calls its function
 * anew each time.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** The views a screen fades in once it shows (DispatchRunnable kind 21). */
class AnimationViewModel(
    val titleView: Lazy<View?>,
    val subtitleView: Lazy<TextView?>,
    val iconView: Lazy<ImageView?>,
    private val reveal: () -> View?,
) {
    fun revealView(): View? = reveal()
}
