/*
 * Adapts four plain functions to the platform's animated back callback. It keeps no state of its
 * own, so each event goes straight to the function passed for it.
 */
package unnamed

import android.window.OnBackAnimationCallback

/**
 * The API 34+ platform callback of a dispatcher: gesture start and progress go to their
 * lambdas, the finished gesture to onBack and an abandoned one to onCancel.
 */
class BackAnimationCallback(
    private val onStarted: (BackEvent) -> Unit,
    private val onProgressed: (BackEvent) -> Unit,
    private val onBack: () -> Unit,
    private val onCancel: () -> Unit,
) : OnBackAnimationCallback {
    override fun onBackStarted(backEvent: BackEvent) = onStarted(backEvent)

    override fun onBackProgressed(backEvent: BackEvent) = onProgressed(backEvent)

    override fun onBackInvoked() = onBack()

    override fun onBackCancelled() = onCancel()
}
