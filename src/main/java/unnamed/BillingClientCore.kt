/*
 * Serves billing calls from two shared in-memory lists in the companion, storeProducts and
 * storePurchases. Queries read those lists, launchBillingFlow looks up a purchase in
 * storePurchases, and consumeAsync removes purchases from it. Every access to either list
 * synchronizes on that list, because the executor thread and callers on other threads use them at
 * the same time. Product queries answer on one daemon "billing" thread. Launch and consume answers
 * are posted to a main-thread handler, and resultHandler and executorService expose that handler
 * and executor to callers that schedule their own tasks.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.internal.play_billing.zzca
import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.internal.play_billing.zzjs
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The billing client's state its tasks read: the app context and the store's override service, when bound. */
class BillingClientCore(@JvmField val context: Context) {
    @JvmField
    var billingOverrideService: BillingOverrideService? = null

    /**
     * Callbacks of launchBillingFlow and consumeAsync run on this main-looper handler, so their
     * listeners may touch views.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single worker runs tasks one at a time, in the order they are submitted. Because the
     * thread is a daemon, it never keeps the process alive.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "billing").apply { isDaemon = true } }

    /**
     * Only logs a warning under the tag zzc.a with the reason, type, code and message; no state
     * changes.
     */
    fun reportBillingError(reason: zzjs, type: Int, result: BillingResponse) {
        Log.w(zzc.a, "$reason ($type): ${result.responseCode} ${result.debugMessage}")
    }

    fun resultHandler(): Handler = handler

    fun executorService(): ExecutorService = executor

    /** ERROR (6) for a call whose task could not be scheduled. */
    fun missingResult() = BillingResponse(6, "Billing service call returned no result.")

    /**
     * Builds a new filtered list while holding the list's lock, so a concurrent consumeAsync
     * cannot change it mid-iteration. The result is empty when no purchase has that type.
     */
    fun purchases(productType: String): List<BillingState> = synchronized(storePurchases) {
        storePurchases.filter { it.productType == productType }
    }

    /** Answers with the store's products among the queried ids, on the client's executor. */
    fun queryProductDetails(query: ProductDetailsQuery, listener: BillingResponseListener) {
        executor.execute {
            // Id and type are compared together. For example, a query for ("pro", "inapp") does
            // not match a stored product ("pro", "subs").
            val wanted = query.productList.map { it.productId to it.productType }
            val found = synchronized(storeProducts) { storeProducts.filter { (it.productId to it.productType) in wanted } }
            // The answer is always OK (0), even when found is empty.
            listener.onResponse(BillingResponse(0, ""), zzca.n(found))
        }
    }

    /**
     * The store's purchase sheet for product: it answers OK with the purchase only when one for
     * that product is in storePurchases, else BILLING_UNAVAILABLE (3). Answers on the main thread.
     */
    fun launchBillingFlow(product: BillingProduct, onResult: (BillingResponse, BillingState?) -> Unit) {
        // Matches on productId only; the product type is not compared.
        val purchase = synchronized(storePurchases) { storePurchases.firstOrNull { it.productId == product.productId } }
        val response = if (purchase != null) BillingResponse(0, "") else BillingResponse(3, "Billing service unavailable on device.")
        // Posted rather than called directly, so onResult never runs inside the caller's stack.
        handler.post { onResult(response, purchase) }
    }

    /** Uses up the purchase with token so it can be bought again: ITEM_NOT_OWNED (8) when there is none. */
    fun consumeAsync(token: String, onResult: (BillingResponse, String) -> Unit) {
        // removeAll drops every purchase with that token and reports whether any was removed.
        val consumed = synchronized(storePurchases) { storePurchases.removeAll { it.purchaseToken == token } }
        val response = if (consumed) BillingResponse(0, "") else BillingResponse(8, "Item not owned.")
        // The token is passed back so the caller can tell which consume finished.
        handler.post { onResult(response, token) }
    }

    companion object {
        /**
         * What the store offers and what it reports bought. Both stay empty, so every product is
         * unpaid, unless a test adds to them.
         */
        @JvmField
        val storeProducts = ArrayList<BillingProduct>()

        /**
         * Guarded by synchronizing on the list itself, as every method here does.
         */
        @JvmField
        val storePurchases = ArrayList<BillingState>()
    }
}

/** The store's service that may override a billing call's response while testing. */
interface BillingOverrideService {
    fun getBillingOverride(packageName: String, action: String, callback: BillingOverrideCallback)
}

/** Hands the override service's response code to the waiting billing call. */
class BillingOverrideCallback(@JvmField val callback: com.google.android.gms.internal.play_billing.zzp)

/**
 * Code 0 is the only value BillingResponseListener treats as success.
 */
class BillingResponse(@JvmField val responseCode: Int, @JvmField val debugMessage: String)

object BillingResults {
    /** ERROR (6): the override service could not be called. */
    @JvmField
    val overrideServiceError = BillingResponse(6, "Billing override service call failed.")
}
