/*
 * Base for coroutine dispatchers that registers itself under the ContinuationInterceptor key and
 * wraps each intercepted continuation in a DispatchedContinuation bound to this dispatcher.
 * Subclasses supply dispatch, while dispatchYield and isDispatchNeeded have defaults, and only the
 * unconfined dispatcher reports that no dispatch is needed. On release it waits until the
 * continuation is no longer claimed for reuse, then detaches any cancellable child left in its
 * state. limitParallelism checks the count before wrapping this dispatcher in a
 * LimitedParallelismDispatcher.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class ContinuationDispatcher : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
    abstract fun dispatch(context: CoroutineContext, block: Runnable)
    open fun dispatchYield(context: CoroutineContext, block: Runnable) {
        dispatch(context, block)
    }
    final override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> = DispatchedContinuation(this, continuation)
    final override fun releaseInterceptedContinuation(continuation: Continuation<*>) {
        val dispatched = continuation as DispatchedContinuation<*>
        val stateUpdater = DispatchedContinuation.stateUpdater
        // Spin while the continuation is claimed for reuse
        while (stateUpdater.get(dispatched) === reusableClaimedSentinel) {
        }
        // The state is read again after the wait, so the check sees the value left once the claim
        // is gone. Only a CancellableTask state is detached, and any other state is left alone.
        val state = stateUpdater.get(dispatched)
        val cancellable = if (state is CancellableTask) state else null
        cancellable?.detachChild()
    }
    open fun isDispatchNeeded(): Boolean = this !is UnconfinedDispatcher
    final override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = super<ContinuationInterceptor>.get(key)
    final override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = super<ContinuationInterceptor>.minusKey(key)
    companion object {
        @JvmField
        val key = DispatcherKey(ContinuationInterceptor, CastToDispatcher.INSTANCE)
    }
    open fun limitParallelism(parallelism: Int): ContinuationDispatcher {
        ContextResolver.checkParallelism(parallelism)
        return LimitedParallelismDispatcher(this, parallelism)
    }
    override fun toString(): String = "${javaClass.simpleName}@${hexAddress(this)}"
}
