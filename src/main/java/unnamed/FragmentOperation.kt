/*
 * Tracks one pending change of a fragment's visibility until its effects end. Each running effect
 * holds a signal in the set. completeSpecialEffect removes a signal and completes the operation
 * once the set is empty. cancel completes at once when nothing runs, or otherwise cancels every
 * signal. complete returns early after its first run, so listeners run once even if both paths
 * reach it.
 */
package unnamed

/**
 * A change of one fragment's view to finalState. Every running special effect holds a signal in
 * mSpecialEffectsSignals; when the last one is done the operation completes and its completion
 * listeners run once. Cancelling cancels the running effects.
 */
class FragmentOperation(@JvmField val fragment: Fragment, @JvmField var finalState: Visibility) {
    @JvmField
    val mSpecialEffectsSignals = LinkedHashSet<CancellationSignal>()

    @JvmField
    val completionListeners = ArrayList<Runnable>()

    var isSeeking = false
        private set

    var isCanceled = false
        private set

    var isComplete = false
        private set

    fun markIsSeeking() {
        isSeeking = true
    }

    fun completeSpecialEffect(signal: CancellationSignal) {
        // Only a signal actually in the set counts, so completing one twice, or one never added,
        // does nothing.
        if (mSpecialEffectsSignals.remove(signal) && mSpecialEffectsSignals.isEmpty()) {
            complete()
        }
    }

    fun complete() {
        if (isComplete) {
            return
        }
        isComplete = true
        // Iterates a copy, so a listener that changes the listener list does not disturb the loop.
        for (listener in completionListeners.toList()) {
            listener.run()
        }
    }

    fun cancel() {
        if (isCanceled) {
            return
        }
        isCanceled = true
        if (mSpecialEffectsSignals.isEmpty()) {
            complete()
        } else {
            for (signal in mSpecialEffectsSignals.toList()) {
                signal.cancel()
            }
        }
    }

    override fun toString(): String = "FragmentOperation{finalState=$finalState fragment=$fragment}"
}
