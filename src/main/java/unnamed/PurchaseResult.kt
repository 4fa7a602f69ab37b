/*
 * Names the scope a callback flow's producer sends values through, and the suspending block that
 * runs with it.
 */
package unnamed

import kotlinx.coroutines.channels.ProducerScope

/** The scope a callback flow's producer sends its values through. */
typealias PurchaseResult = ProducerScope<Any?>

/** A callback flow's producer block, run with the flow's scope. */
interface PurchaseHandler {
    suspend fun handle(scope: PurchaseResult)
}
