/*
 * Cancellation hook: target must be an Animator, whose end() jumps to its final state and runs its
 * end listeners.
 */
package unnamed

import android.animation.Animator

/**
 * Cancel listener of an operation's effect signal. Kind 2 ends the operation's running animator,
 * which lets its end listener finish the effect.
 */
class SignalCallback(private val kind: Int, private val target: Any?, private val operation: FragmentOperation) :
    android.os.CancellationSignal.OnCancelListener {
    override fun onCancel() {
        (target as Animator).end()
    }
}
