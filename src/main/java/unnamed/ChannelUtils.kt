/*
 * Adapts awaitClose to a plain block. The producer suspends until its channel closes or the scope
 * is cancelled, and then block runs.
 */
package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

object ChannelUtils {
    /** Suspends until the channel of scope closes, then runs block. */
    suspend fun awaitClose(scope: ProducerScope<*>, block: () -> Any?) = scope.awaitClose { block() }
}
