/*
 * Runs a batch of fragment operations as one animated change in the container. It first scans
 * forward for the first view leaving the screen and backward for the last view entering it. It
 * then copies the last operation's fragment animation attributes onto every operation. Each
 * operation gets an AnimationLoader: Animator-based effects start at once, while view Animations
 * run only if no Animator started. Operations still in effectOpsList, the list also handed to each
 * CompletionCallback, finally get their final visibility applied directly.
 */
package unnamed

import android.util.Log
import android.view.View
import android.view.ViewGroup
import java.util.Objects

class TransitionOperationsApplier(
    container: ViewGroup,
) : OperationsEffect(container) {

    /**
     * operations must not be empty, because operations.last() further down throws on an empty
     * list.
     */
    override fun executeOperations(operations: List<FragmentOperation>, isPop: Boolean) {
        // First operation whose view is shown now but will not be shown afterwards
        var firstOut: FragmentOperation? = null
        // Last operation whose view is not shown now but will be shown afterwards
        var lastIn: FragmentOperation? = null
        val iterator = operations.iterator()
        while (iterator.hasNext()) {
            val operation = iterator.next()
            val view = operation.fragment.mView
            // A fully transparent visible view counts as invisible
            val currentVisibility = if (view.alpha == 0.0f && view.visibility == View.VISIBLE) {
                Visibility.INVISIBLE
            } else {
                // Any visibility constant other than VISIBLE, INVISIBLE or GONE aborts the whole
                // batch with IllegalArgumentException.
                when (val visibility = view.visibility) {
                    View.VISIBLE -> Visibility.VISIBLE
                    View.INVISIBLE -> Visibility.INVISIBLE
                    View.GONE -> Visibility.GONE
                    else -> throw IllegalArgumentException(
                        StringConcat.withPrefix(visibility, "Unknown visibility ")
                    )
                }
            }
            if (currentVisibility == Visibility.VISIBLE &&
                operation.finalState != Visibility.VISIBLE
            ) {
                firstOut = operation
                break
            }
        }
        // Starting the list iterator at size lets previous() walk from the last operation back to
        // the first, so lastIn is the latest entering operation.
        val lastIterator = operations.listIterator(operations.size)
        while (lastIterator.hasPrevious()) {
            val operation = lastIterator.previous()
            val view = operation.fragment.mView
            // A fully transparent visible view counts as invisible
            val currentVisibility = if (view.alpha == 0.0f && view.visibility == View.VISIBLE) {
                Visibility.INVISIBLE
            } else {
                when (val visibility = view.visibility) {
                    View.VISIBLE -> Visibility.VISIBLE
                    View.INVISIBLE -> Visibility.INVISIBLE
                    View.GONE -> Visibility.GONE
                    else -> throw IllegalArgumentException(
                        StringConcat.withPrefix(visibility, "Unknown visibility ")
                    )
                }
            }
            if (currentVisibility != Visibility.VISIBLE &&
                operation.finalState == Visibility.VISIBLE
            ) {
                lastIn = operation
                break
            }
        }
        if (FragmentLogging.isLoggable(Log.VERBOSE)) {
            Objects.toString(firstOut)
            Objects.toString(lastIn)
        }

        // Every operation takes over the animation info of the last operation's fragment
        val lastOutAttrs = operations.last().fragment.mAnimationInfo
        for (op in operations) {
            val animationInfo = op.fragment.mAnimationInfo
            animationInfo.enterAnim = lastOutAttrs.enterAnim
            animationInfo.exitAnim = lastOutAttrs.exitAnim
            animationInfo.popEnterAnim = lastOutAttrs.popEnterAnim
            animationInfo.popExitAnim = lastOutAttrs.popExitAnim
        }

        // Operations whose final state still has to be applied to their views
        val effectOpsList = operations.toMutableList()
        val signals = mutableListOf<OperationSignal>()
        val loaders = mutableListOf<AnimationLoader>()
        // Each operation gets two signals. The first drives its AnimationLoader and the second is
        // wrapped in an OperationSignal; both are added to the operation's special-effect signals.
        for (operation in operations) {
            val signal = EffectSignal()
            operation.markIsSeeking()
            operation.mSpecialEffectsSignals.add(signal)
            loaders.add(AnimationLoader(operation, signal, isPop))

            val seekSignal = EffectSignal()
            operation.markIsSeeking()
            operation.mSpecialEffectsSignals.add(seekSignal)

            val info = OperationSignal(operation, seekSignal)
            signals.add(info)
            operation.completionListeners.add(CompletionCallback(effectOpsList, operation, this, 2))
        }
        val awaitingContainerChanges = mutableMapOf<FragmentOperation, Boolean>()

        // Every operation is recorded as not awaiting container changes before its seek signal is
        // finished.
        for (signal in signals) {
            awaitingContainerChanges[signal.operation] = false
            signal.finish()
        }

        val containsEndTransition = awaitingContainerChanges.containsValue(true)

        val context = container.context
        // Loaders that provide an Animation instead of an Animator
        val animationsToCancel = mutableListOf<AnimationLoader>()
        var anySpecialEffectsStarted = false
        // Canceled loaders and loaders with no animation are finished without animating. Loaders
        // whose animation has no Animator are set aside for the second pass.
        for (loader in loaders) {
            if (loader.isCanceled) {
                loader.finish()
                continue
            }
            val anim = loader.loadAnimation(context)
            if (anim == null) {
                loader.finish()
                continue
            }
            val animator = anim.animator
            if (animator == null) {
                animationsToCancel.add(loader)
                continue
            }

            val operation = loader.operation
            val fragment = operation.fragment
            // Operations awaiting container changes are finished without animating.
            if (awaitingContainerChanges[operation] == true) {
                if (FragmentLogging.isLoggable(Log.VERBOSE)) {
                    Objects.toString(fragment)
                }
                loader.finish()
                continue
            }
            // A GONE operation leaves effectOpsList so that the final loop does not hide its view
            // while the animator runs. Its listener is told that this is a hide.
            val isHideOperation = operation.finalState == Visibility.GONE
            if (isHideOperation) {
                effectOpsList.remove(operation)
            }
            val viewToAnimate = fragment.mView
            // startViewTransition keeps the view in the container while it animates, even if it is
            // removed in the meantime.
            container.startViewTransition(viewToAnimate)
            val listener =
                VisibilityAnimatorListener(
                    this, viewToAnimate, isHideOperation, operation, loader
                )
            animator.addListener(listener)

            animator.setTarget(viewToAnimate)
            animator.start()
            val signal = loader.signal
            // Cancelling the loader's signal is routed to SignalCallback with this animator and
            // operation.
            signal.setOnCancelListener(SignalCallback(2, animator, operation))
            anySpecialEffectsStarted = true
        }
        for (loader in animationsToCancel) {
            val operation = loader.operation
            val fragment = operation.fragment
            // View Animations run only when neither containsEndTransition nor
            // anySpecialEffectsStarted holds. Otherwise the loader is finished without animating.
            when {
                containsEndTransition -> {
                    if (FragmentLogging.isLoggable(Log.VERBOSE)) {
                        Objects.toString(fragment)
                    }
                    loader.finish()
                }
                anySpecialEffectsStarted -> {
                    if (FragmentLogging.isLoggable(Log.VERBOSE)) {
                        Objects.toString(fragment)
                    }
                    loader.finish()
                }
                else -> {
                    val viewToAnimate = fragment.mView
                    // The animation is loaded again; checkNotNull throws IllegalStateException if
                    // the loader now yields no Animation.
                    val anim = checkNotNull(loader.loadAnimation(context))
                    val animation = checkNotNull(anim.animation)
                    // Unless the fragment is being removed, the loader is finished as soon as the
                    // animation starts. For REMOVED, the wrapped animation keeps the view in a
                    // transition and AnimationEndListener handles the end.
                    if (operation.finalState != Visibility.REMOVED) {
                        viewToAnimate.startAnimation(animation)
                        loader.finish()
                    } else {
                        container.startViewTransition(viewToAnimate)
                        val endViewTransitionAnimation =
                            EndViewTransitionAnimation(
                                animation, container, viewToAnimate
                            )
                        endViewTransitionAnimation.setAnimationListener(
                            AnimationEndListener(loader, this, operation, viewToAnimate)
                        )
                        viewToAnimate.startAnimation(endViewTransitionAnimation)
                    }
                    val signal = loader.signal
                    signal.setOnCancelListener(
                        AnimationCancelCallback(loader, this, operation, viewToAnimate)
                    )
                }
            }
        }
        // Operations not removed above, including those animated with an Animation or a non-hide
        // Animator, get their finalState applied to their view now.
        for (operation in effectOpsList) {
            operation.fragment.mView.let {
                operation.finalState.applyVisibility(it)
            }
        }
        // Clearing the list also empties the one each CompletionCallback holds, since it is the
        // same object.
        effectOpsList.clear()
        if (FragmentLogging.isLoggable(Log.VERBOSE)) {
            Objects.toString(firstOut)
            Objects.toString(lastIn)
        }
    }
}
