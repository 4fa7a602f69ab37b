/*
 * Cleanup for a cancelled fragment effect, so the container releases the view and the loader
 * finishes even when the animation never reaches its end.
 */
package unnamed

import android.view.View

/** Cancelling an operation's view animation stops it, ends the view's transition and finishes the effect. */
class AnimationCancelCallback(
    private val loader: AnimationLoader,
    private val applier: TransitionOperationsApplier,
    private val operation: FragmentOperation,
    private val view: View,
) : android.os.CancellationSignal.OnCancelListener {
    override fun onCancel() {
        view.clearAnimation()
        applier.container.endViewTransition(view)
        loader.finish()
    }
}
