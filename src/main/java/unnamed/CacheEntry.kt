/*
 * Keeps cached entries in a list behind a volatile field, so a newly assigned list is seen by
 * other threads.
 */
package unnamed

/** One entry of AppViewModel's cache: a key and what is kept under it. */
data class CacheEntry(val key: String, val value: Any?)

/** The entries AppViewModel keeps; list stays null until something is cached. */
class CacheStore {
    @Volatile
    var list: List<CacheEntry?>? = null
}
