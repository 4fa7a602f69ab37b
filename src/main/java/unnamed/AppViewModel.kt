package unnamed

import android.app.Application

class AppViewModel (
    application: Application
) : ContextSource(application) {
    private val pageLimit = 14
    private val fetchLazy = lazy(LazyInitializers.fetch)
    private val repoLazy = lazy(LazyInitializers.repo)
    private val cacheLazy = lazy(LazyInitializers.cache)

    val cache by cacheLazy
    /**
     * Builds a new list on each read, and a null cache list yields an empty list.
     */
    val items: ArrayList<CacheEntry?> get() = ArrayList(cache.list ?: emptyList())
}
