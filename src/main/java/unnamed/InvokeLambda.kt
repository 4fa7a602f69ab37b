/*
 * Wraps a plain action as a suspending block that runs it once without suspending and returns
 * Unit.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Kind 6 runs action in the coroutine's context. */
class InvokeLambda(val action: () -> Unit, completion: Continuation<Any?>?, val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        action()
        return Unit
    }
}
