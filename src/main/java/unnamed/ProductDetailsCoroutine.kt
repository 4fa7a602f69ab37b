/*
 * Runs one of two Play Billing requests for a PurchaseQuerier, picked by kind. Kind 0 turns a list
 * of product ids into product entries that share the type given in docId, validates them, and
 * sends a product details query. Any other kind runs a purchases query asynchronously with a 30
 * second timeout. Both return null without doing anything when the repository has no billing
 * client, and return Unit once the request is handed off. Results come back through a
 * BillingResponseListener.
 */
package unnamed

import com.google.android.gms.internal.play_billing.zzca
import com.google.android.gms.internal.play_billing.zzjs
import kotlinx.coroutines.CoroutineScope

class ProductDetailsCoroutine : suspend (CoroutineScope) -> Unit? {
    @JvmField
    val kind:Int
    @JvmField
    val repository: PurchaseQuerier
    /**
     * Holds a List of product id strings for kind 0 and a QueryPurchasesRequest for any other
     * kind.
     */
    @JvmField
    val input:Any?
    @JvmField
    val docId: String
    constructor(repository: PurchaseQuerier,product: Any?,docId: String,kind:Int) {
        this.repository = repository
        this.docId = docId
        this.input = product
        this.kind = kind
    }
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        when(kind){
            0->{
                val client = repository.billingClient ?: return null
                val productIds = input as List<String>
                val queryBuilder = ProductDetailsQueryBuilder()
                val products = productIds.map { str ->
                    val productBuilder = ProductBuilder(9, false)
                    productBuilder.productId = str
                    productBuilder.productType = docId
                    // Every entry takes docId as its type, so a docId of first_party fails on the
                    // first id, and never fails when the list is empty.
                    if ("first_party" == docId) {
                        throw IllegalArgumentException("Serialized doc id must be provided for first party products.")
                    }
                    if (productBuilder.productId == null) {
                        throw IllegalArgumentException("Product id must be provided.")
                    }
                    ProductEntry(productBuilder)
                }
                // An empty productIds list also lands here, because the map then yields no
                // entries.
                if (products.isEmpty()) {
                    throw IllegalArgumentException("Product list cannot be empty.")
                }

                val hashSet = HashSet<String>()
                for (product in products) {
                    // Entries of type play_pass_subs are left out of the same-type check, so they
                    // may sit beside one other type.
                    if ("play_pass_subs" != product.productType) {
                        hashSet.add(product.productType)
                    }
                }
                if (hashSet.size > 1) {
                    throw IllegalArgumentException("All products should be of the same product type.")
                }

                queryBuilder.productList = zzca.n(products)
                if (queryBuilder.productList == null) {
                    throw IllegalArgumentException("Product list must be set to a non empty list.")
                }

                val query = ProductDetailsQuery(queryBuilder)
                client.queryProductDetails(query, BillingResponseListener(docId, repository))
                return Unit
            }
            else -> {
                val client = repository.billingClient ?: return null
                val request = input as QueryPurchasesRequest
                val listener = BillingResponseListener(repository, docId)
                val productType = request.productType
                // A null from executeAsync means no result came back, so the error is reported and
                // the listener is still answered with the missing-result response.
                if (BillingConnection.executeAsync(
                        QueryPurchasesCallable(client, listener, productType),
                        30000L,
                        ClientTask(client, listener, 16, false),
                        client.resultHandler(),
                        client.executorService()
                    ) == null
                ) {
                    val response = client.missingResult()
                    client.reportBillingError(zzjs.MISSING_RESULT_FROM_EXECUTE_ASYNC, 9, response)
                    listener.onResponse(response, zzca.q())
                }
                return Unit
            }
        }
    }
}
