package unnamed

import android.view.View

/**
 * Work run when a fragment effect is over; kind picks what the three arguments are.
 * Kind 2 (effect operations, operation, applier): applies the operation's final state if it is
 * still waiting for it, once. Kind 3 (applier, view, loader): ends the view's transition in the
 * container, then finishes the loader.
 */
class CompletionCallback(
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val awaitingContainerChanges = firstArg as MutableList<Any?>
                val operation = secondArg as FragmentOperation
                if (awaitingContainerChanges.remove(operation)) {
                    operation.finalState.applyVisibility(operation.fragment.mView)
                }
            }
            else -> {
                val applier = firstArg as TransitionOperationsApplier
                applier.container.endViewTransition(secondArg as View?)
                (thirdArg as AnimationLoader).finish()
            }
        }
    }
}
