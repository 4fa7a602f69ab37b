package unnamed

import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/**
 * Finds a ContinuationDispatcher in a context under the interceptor's key: the element stored
 * there is returned when [safeCast] accepts it.
 */
@OptIn(ExperimentalStdlibApi::class)
class DispatcherKey(
    baseKey: CoroutineContext.Key<ContinuationInterceptor>,
    safeCast: (CoroutineContext.Element) -> ContinuationDispatcher?,
) : AbstractCoroutineContextKey<ContinuationInterceptor, ContinuationDispatcher>(baseKey, safeCast)
