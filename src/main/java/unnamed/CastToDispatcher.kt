/*
 * Provides one shared function object that narrows a coroutine context element to
 * ContinuationDispatcher.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda

// Casts a context element to a dispatcher, or gives null when it is another interceptor.
class CastToDispatcher(arity: Int) :
  Lambda<ContinuationDispatcher?>(arity),
  (CoroutineContext.Element) -> ContinuationDispatcher? {
  /**
   * as? yields null for other element types instead of throwing ClassCastException.
   */
  override fun invoke(element: CoroutineContext.Element): ContinuationDispatcher? =
    element as? ContinuationDispatcher

  companion object {
    @JvmField
    val INSTANCE = CastToDispatcher(1)
  }
}
