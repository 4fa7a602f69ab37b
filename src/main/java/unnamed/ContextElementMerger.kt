package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda

// Keeps the first context key found while folding over the context elements.
class ContextElementMerger(arity: Int) :
  Lambda<ContextKey?>(arity),
  (ContextKey?, CoroutineContext.Element) -> ContextKey? {
  override fun invoke(
    found: ContextKey?,
    element: CoroutineContext.Element,
  ): ContextKey? {
    // Once a key is found it is returned unchanged, so later elements never replace it.
    if (found != null) {
      return found
    }
    return element as? ContextKey
  }

  /**
   * Stateless, so one shared instance serves every fold.
   */
  companion object {
    @JvmField
    val INSTANCE = ContextElementMerger(2)
  }
}
