/*
 * Ties the end of a fragment view's animation to its completion work; the start and repeat events
 * need nothing.
 */
package unnamed

import android.view.View
import android.view.animation.Animation

/**
 * When a removing view's animation ends, ends its container transition and finishes the effect
 * on the next frame, after the animation has drawn its last step.
 */
class AnimationEndListener(
    private val loader: AnimationLoader,
    private val applier: TransitionOperationsApplier,
    private val operation: FragmentOperation,
    private val view: View,
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) = Unit

    override fun onAnimationRepeat(animation: Animation) = Unit

    override fun onAnimationEnd(animation: Animation) {
        // CompletionCallback carries the view and the loader, so the posted work can end the
        // transition and finish the effect by itself.
        applier.container.post(CompletionCallback(applier, view, loader, 3))
    }
}
