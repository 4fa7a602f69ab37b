/*
 * A view model that loads Home's app switches in the background and lists the names of the device
 * accounts.
 */
package unnamed

import android.accounts.AccountManager
import android.app.Application

/** Home's app list (BackgroundWorkLambda kind 2) with the device's accounts, published through stateLazy. */
class ContextHolder(application: Application) : ContextSource(application) {
    val stateLazy = lazy { LiveState() }

    @Suppress("UNCHECKED_CAST")
    suspend fun loadSwitches(): List<Any?> =
        (BackgroundWorkLambda(this, null, 2) as suspend (Any?) -> Any?).invoke(null) as List<Any?>

    /**
     * Returns names only, one for each account AccountManager reports.
     */
    fun loadAccounts(): List<Any?> = AccountManager.get(getApplication()).accounts.map { it.name }
}
