/*
 * Holds wallpaper state. Unlocked URLs come from preferences, and cached wallpapers come from the
 * database, filtered by those URLs. An in-memory cache filled by preWarm is exposed through items.
 */
package unnamed

import android.app.Application
import dev.ralvirex.frames.data.db.FramesDatabase
import dev.ralvirex.frames.data.models.Wallpaper

class AppViewModel (
    application: Application
) : ContextSource(application) {
    private val pageLimit = 14
    private val fetchLazy = lazy(LazyInitializers.fetch)
    private val repoLazy = lazy(LazyInitializers.repo)
    private val cacheLazy = lazy(LazyInitializers.cache)

    val cache by cacheLazy
    /**
     * Each read copies the cache list into a new ArrayList, and a null list gives an empty one.
     */
    val items: ArrayList<CacheEntry?> get() = ArrayList(cache.list ?: emptyList())

    val allUnlocked = lazy { LiveState() }
    val cachedWallpapers = lazy { LiveState() }

    /**
     * A missing preference set becomes empty, and the result is a fresh HashSet that callers can
     * change.
     */
    fun getAllUnlockedWallpapers(): HashSet<String> =
        HashSet(PrefsHolder(getApplication()).prefs.getStringSet("unlocked_wallpapers", null).orEmpty())

    /** The cached wallpapers whose URL is among the unlocked ones. */
    fun getCachedWallpapers(unlocked: Set<String>): ArrayList<Wallpaper> =
        ArrayList(FramesDatabase.instance?.wallpaperDao()?.getAll().orEmpty().filter { it.url in unlocked })

    /** Puts the wallpapers in the cache that items reads, keyed by URL. */
    fun preWarm(list: List<*>) {
        cache.list = list.filterIsInstance<Wallpaper>().map { CacheEntry(it.url, it) }
    }
}
