/*
 * Keeps one main-thread coroutine scope per owner, made lazily on the first call for that owner.
 */
package unnamed

import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

typealias BillingViewModel = PurchaseQuerier

object ScopeUtils {
    /**
     * Weak keys let an owner's entry go once nothing else holds the owner. Access is synchronized
     * because WeakHashMap is not thread-safe. SupervisorJob keeps one failed child from cancelling
     * the rest.
     */
    private val scopes = WeakHashMap<Any, CoroutineScope>()

    /** The owner's coroutine scope on the main thread, made on first use. */
    @JvmStatic
    @Synchronized
    fun scope(owner: Any): CoroutineScope = scopes.getOrPut(owner) { CoroutineScope(SupervisorJob() + AppDispatchers.main) }
}
