/*
 * Callback for a nullable throwable that cancels the held handle; both branches of kind make the
 * same cancel call, whatever the throwable.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class CancelHandler(
    @JvmField val cancellable: CancellableHandle,
    @JvmField val kind: Int,
) : Lambda<Unit>(1), (Throwable?) -> Unit {

    override fun invoke(t: Throwable?) {
        when (kind) {
            0 -> cancellable.cancel()
            else -> cancellable.cancel()
        }
    }
}
