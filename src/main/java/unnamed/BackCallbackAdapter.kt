/*
 * Forwards a platform back invocation to target, which is cast and called in the way chosen by the
 * emitter code fixed at construction.
 */
package unnamed

import android.window.OnBackInvokedCallback
import com.google.android.material.motion.MaterialBackHandler

internal class BackCallbackAdapter constructor(
    private val emitter: Int,
    private val target: Any,
) : OnBackInvokedCallback {

    override fun onBackInvoked() {
        // Any code other than 0, 1 or 2 runs target as a Runnable, and a mismatched target fails
        // with ClassCastException only at this point.
        when (emitter) {
            0 -> (target as ReadyCallback).onReady()
            2 -> (target as () -> Unit)()
            1 -> (target as MaterialBackHandler).a()
            else -> (target as Runnable).run()
        }
    }
}
