/*
 * Keeps the billing client's products and purchases keyed by product type, and locks each map on
 * itself for every read and write. Loading starts in init. launchPurchase finds a loaded product,
 * opens the store flow, records a successful purchase and consumes it. A missing client or
 * product, or a failed flow, goes back to the activity as a cancelled purchase.
 */
package unnamed

import android.content.Context
import dev.ralvirex.blueprint.ui.activities.BlueprintActivity
import kotlinx.coroutines.launch

/**
 * The billing view model: asks the store (billingClient) for products and purchases, keeps what it
 * answers by product type, and reports purchases to activity.
 */
class PurchaseQuerier(val context: Context) {
    /**
     * Built from the application context, so the client holds no activity. A null client counts as
     * disconnected.
     */
    var billingClient: BillingClientCore? = BillingClientCore(context.applicationContext)
    var activity: BlueprintActivity? = null
    val products = HashMap<String, List<BillingProduct>>()
    val purchases = HashMap<String, List<BillingState>>()

    init {
        // Once made, the view model asks for the app's products (CoroutineTaskLambda kind 0) and
        // then for what was bought of each type.
        ScopeUtils.scope(this).launch {
            // The four icon-pack product ids. Products finish loading before subscriptions are
            // queried.
            CoroutineTaskLambda(this@PurchaseQuerier, arrayListOf("1_icon", "5_icon", "10_icon", "20_icon"), 0).invoke(this)
            querySubscriptions(this@PurchaseQuerier)
        }
    }

    fun isConnected(): Boolean = billingClient != null

    fun onProductsLoaded(productType: String, items: List<BillingProduct>) = synchronized(products) {
        products[productType] = items
    }

    fun onPurchasesLoaded(productType: String, items: List<BillingState>) = synchronized(purchases) {
        purchases[productType] = items
    }

    /**
     * Opens the store's purchase flow for productId. A bought product is consumed, and the consume
     * answer reaches the activity through ViewerActionHandler.onBillingResult.
     */
    fun launchPurchase(activity: BlueprintActivity, productId: String?) {
        this.activity = activity
        // Searches every product type and takes the first product whose id matches.
        val product = synchronized(products) { products.values.flatten().firstOrNull { it.productId == productId } }
        // Set before the checks, so the activity sees null when nothing matched.
        activity.pendingPurchase = product
        val client = billingClient
        // Without a client or a product, the attempt ends as cancelled and the store flow never
        // opens.
        if (client == null || product == null) {
            activity.handlePurchaseCancelled()
            return
        }
        client.launchBillingFlow(product) { response, purchase ->
            if (response.responseCode == 0 && purchase != null) {
                // Appends to the purchases already stored for that type, starting from an empty
                // list.
                synchronized(purchases) { purchases[purchase.productType] = purchases[purchase.productType].orEmpty() + purchase }
                // The consume answer goes to a new ViewerActionHandler built around this querier.
                client.consumeAsync(purchase.purchaseToken) { result, token -> ViewerActionHandler(0, this, this).onBillingResult(result, token) }
            } else {
                activity.handlePurchaseCancelled()
            }
        }
    }

    companion object {
        /** Queries the purchases of productType ("inapp" or "subs") off the main thread. */
        @JvmStatic
        suspend fun queryPurchases(querier: PurchaseQuerier, productType: String) =
            CoroutineUtils.withContext(CoroutineDispatchers.background, ProductDetailsCoroutine(querier, QueryPurchasesRequest(productType), productType, 1))
    }
}

typealias PurchaseOperation = PurchaseQuerier
