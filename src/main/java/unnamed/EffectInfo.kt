/*
 * Ties one cancellation signal to its fragment operation; finish reports that effect done to the
 * operation.
 */
package unnamed

/**
 * One special effect of an operation, held by its signal. finish() tells the operation this
 * effect is done.
 */
open class EffectInfo(@JvmField val operation: FragmentOperation, @JvmField val signal: CancellationSignal) {
    val isCanceled: Boolean
        get() = signal.isCanceled

    fun finish() {
        operation.completeSpecialEffect(signal)
    }
}
