/*
 * Adapts block objects that take a CoroutineScope to the kotlinx withContext and launch; launch
 * does not read mask.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The coroutine builders the code calls with its block objects. */
object CoroutineUtils {
    /**
     * Suspends until block finishes in context and returns its value; block receives the scope
     * that withContext creates.
     */
    suspend fun withContext(context: CoroutineContext, block: suspend (CoroutineScope) -> Any?): Any? =
        kotlinx.coroutines.withContext(context) { block(this) }

    suspend fun runOn(context: CoroutineContext, block: suspend (CoroutineScope) -> Any?): Any? = withContext(context, block)

    /** launch with its defaults mask: a null context means the scope's own. */
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend (CoroutineScope) -> Unit, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext) { block(this) }
}
