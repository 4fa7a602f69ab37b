/*
 * Contract between a wallpaper list screen and the coroutines that load it, with a shared routine
 * that fetches, filters and publishes the items.
 */
package unnamed

import android.content.Context

/** What the wallpaper coroutines load from; DatabaseAccessLambda needs its application context. */
interface ItemSource {
    fun appContext(): Context

    /** The items from their origin (blocking). */
    fun fetchItems(): List<Any?>

    /** Hands items to the screen; fromCache, showLoading and notify tell how they were loaded. */
    fun publishItems(fromCache: Boolean, showLoading: Boolean, items: List<Any?>, notify: Boolean, done: Boolean)

    /** Reports the load state: an error message (empty for none), whether to delay, whether loading goes on. */
    fun reload(error: String, delay: Boolean, isLoading: Boolean, notify: Boolean)

    companion object {
        /** Fetches the items, keeps those whose text contains query (all for an empty one) and publishes them. */
        @JvmStatic
        fun loadItems(owner: ItemSource, query: String, fromCache: Boolean, showLoading: Boolean, notify: Boolean, reverse: Boolean) {
            val found = try {
                // The match ignores case and uses each item's text; for example, the query "sea"
                // keeps an item whose text is "Seaside".
                owner.fetchItems().filter { query.isEmpty() || it.toString().contains(query, true) }
            } catch (e: Exception) {
                // On failure, only reload is called, with the exception's message or "" when it
                // has none; nothing is published.
                owner.reload(e.message.orEmpty(), false, false, notify)
                return
            }
            // reverse flips the order after filtering, and done is always true here.
            owner.publishItems(fromCache, showLoading, if (reverse) found.reversed() else found, notify, true)
            // An empty error after publishing reports a successful load with nothing still
            // loading.
            owner.reload("", false, false, notify)
        }
    }
}
