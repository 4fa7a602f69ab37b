/*
 * Waits 10 ms, publishes an empty item list through the owning ItemSource with its last argument
 * set to true, and then runs ItemSource.loadItems with the stored query and flags. All six fields
 * are set once in the constructor and are only read inside invoke.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedLoadCoroutine : suspend (CoroutineScope) -> Unit {
    @JvmField
    val owner: ItemSource
    @JvmField
    val fromCache: Boolean
    @JvmField
    val showLoading: Boolean
    @JvmField
    val notify: Boolean
    @JvmField
    val query: String
    @JvmField
    val reverse: Boolean

    override suspend fun invoke(scope: CoroutineScope) {
        delay(10L)
        owner.publishItems(fromCache, showLoading, emptyList(), notify, true)
        ItemSource.loadItems(owner, query, fromCache, showLoading, notify, reverse)
    }

    constructor(owner: ItemSource, fromCache:Boolean, showLoading: Boolean, notify: Boolean, query: String, reverse: Boolean) {
        this.owner = owner
        this.fromCache = fromCache
        this.showLoading = showLoading
        this.notify = notify
        this.query = query
        this.reverse = reverse
    }

}
