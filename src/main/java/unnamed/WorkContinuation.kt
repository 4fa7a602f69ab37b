/*
 * An abstract base with no members besides billingStateOf. That method reads the querier's
 * purchases under the map's own monitor, and gives null when the inapp entry is missing or empty.
 */
package unnamed

/**
 * A chain of work requests handed to the runtime together.
 */
abstract class WorkContinuation {
    companion object {
        /** The in-app purchase the querier loaded last, if any. */
        @JvmStatic
        fun billingStateOf(querier: PurchaseQuerier): BillingState? =
            synchronized(querier.purchases) { querier.purchases["inapp"]?.lastOrNull() }
    }
}
