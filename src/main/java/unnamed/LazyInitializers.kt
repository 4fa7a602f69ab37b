/*
 * Supplies constructor references that create a Gson instance and two separate cache stores on
 * demand.
 */
package unnamed

import com.google.gson.Gson

/** The initializers of AppViewModel's lazy parts. */
object LazyInitializers {
    @JvmField val fetch: () -> Gson = ::Gson
    @JvmField val repo: () -> CacheStore = ::CacheStore
    @JvmField val cache: () -> CacheStore = ::CacheStore
}
