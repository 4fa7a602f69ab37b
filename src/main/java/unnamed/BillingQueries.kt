/*
 * Builds product-detail queries from builder objects and routes store answers back to a
 * PurchaseQuerier. BillingResponseListener tells products from purchases only by the order of its
 * constructor arguments. QueryPurchasesCallable and ClientTask both end in onResponse: the first
 * passes the current purchases with OK, the second passes an empty timeout answer.
 * BillingConnection.executeAsync runs a task on an executor and arms a delayed check on a handler
 * that cancels an unfinished task and runs the fallback, for which a ClientTask can serve.
 */
package unnamed

import android.os.Handler
import com.google.android.gms.internal.play_billing.zzca
import com.google.android.gms.internal.play_billing.zzjs
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

/** Builds one product entry of a details query. */
class ProductBuilder(@JvmField val flags: Int, @JvmField val firstParty: Boolean) {
    var productId: String? = null
    var productType: String? = null
}

class ProductEntry(builder: ProductBuilder) {
    /**
     * !! throws NullPointerException when the builder's id or type was never set.
     */
    val productId: String = builder.productId!!
    val productType: String = builder.productType!!
}

class ProductDetailsQueryBuilder {
    var productList: zzca? = null
}

class ProductDetailsQuery(builder: ProductDetailsQueryBuilder) {
    /**
     * The cast checks only that productList is a List, and a null productList throws here. Element
     * types are not checked until an element is used as a ProductEntry.
     */
    @Suppress("UNCHECKED_CAST")
    val productList: List<ProductEntry> = builder.productList as List<ProductEntry>
}

class QueryPurchasesRequest(val productType: String)

/**
 * Hands a store answer to the repository: built (type, repository) it takes product details,
 * built (repository, type) the purchases of that type.
 */
class BillingResponseListener private constructor(
    private val repository: PurchaseQuerier, private val productType: String, private val forPurchases: Boolean
) {
    /**
     * Both constructors take the same two types in a different order. The order alone picks
     * products versus purchases, so swapped arguments silently reach the other callback.
     */
    constructor(productType: String, repository: PurchaseQuerier) : this(repository, productType, false)
    constructor(repository: PurchaseQuerier, productType: String) : this(repository, productType, true)

    @Suppress("UNCHECKED_CAST")
    fun onResponse(response: BillingResponse, items: List<*>) {
        // Any non-OK code is dropped and the repository hears nothing. For example, ClientTask's
        // -3 timeout never reaches it.
        if (response.responseCode != 0) {
            return
        }
        // Unchecked casts: items must hold BillingState for purchases and BillingProduct for
        // products, or the repository fails when reading them.
        if (forPurchases) repository.onPurchasesLoaded(productType, items as List<BillingState>)
        else repository.onProductsLoaded(productType, items as List<BillingProduct>)
    }
}

/** Asks the store for the purchases of one type. */
class QueryPurchasesCallable(
    private val client: BillingClientCore, private val listener: BillingResponseListener, private val productType: String
) : Callable<Unit> {
    override fun call() {
        // Always answers OK, on whatever thread runs call().
        listener.onResponse(BillingResponse(0, ""), zzca.n(client.purchases(productType)))
    }
}

/** Kind 16: a purchases query that timed out answers SERVICE_TIMEOUT with no purchases. */
class ClientTask(
    private val client: BillingClientCore, private val listener: BillingResponseListener,
    @JvmField val kind: Int, @JvmField val logged: Boolean
) : Runnable {
    /**
     * kind is only logged; every run reports SERVICE_TIMEOUT.
     */
    override fun run() {
        val response = BillingResponse(-3, "Timeout communicating with service.")
        client.reportBillingError(zzjs.SERVICE_TIMEOUT, kind, response)
        // Passes an empty list, but BillingResponseListener ignores non-OK answers.
        listener.onResponse(response, zzca.q())
    }
}

object BillingConnection {
    /**
     * Runs task on executor; if it hasn't finished after timeoutMs, it is cancelled and onTimeout
     * runs on handler. Null when the executor refuses the task.
     */
    @JvmStatic
    fun executeAsync(task: Callable<*>, timeoutMs: Long, onTimeout: Runnable, handler: Handler, executor: ExecutorService): Future<*>? {
        // If submit throws, for example because the executor is shut down, the method returns null
        // and arms no timeout.
        val future = try {
            executor.submit(task)
        } catch (e: Exception) {
            return null
        }
        // The isDone check and a successful cancel(true), which interrupts a running task, make
        // onTimeout run at most once and never after the task has finished. For example, with
        // timeoutMs 30000 it runs 30 s later on the handler's thread.
        handler.postDelayed({
            if (!future.isDone && future.cancel(true)) onTimeout.run()
        }, timeoutMs)
        return future
    }
}
