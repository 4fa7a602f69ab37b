/*
 * Android calls onAnimationEnd after a cancel as well, so this cleanup runs either way.
 * endViewTransition releases a view that its container kept drawing during the transition.
 * Applying a hide's final state after that leaves the view in its end visibility. Only then is the
 * loader's effect finished.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Ends an operation's animator: the view leaves its container transition, a hiding operation
 * gets its final state applied to the view, and the loader's effect is finished.
 */
class VisibilityAnimatorListener(
    private val applier: TransitionOperationsApplier,
    private val view: View,
    private val isHideOperation: Boolean,
    private val operation: FragmentOperation,
    private val loader: AnimationLoader,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        applier.container.endViewTransition(view)
        if (isHideOperation) {
            operation.finalState.applyVisibility(view)
        }
        loader.finish()
    }
}
