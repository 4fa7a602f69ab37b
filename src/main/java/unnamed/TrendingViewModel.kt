/*
 * Loads wallpapers in two ways. loadOnline fetches them from the server and turns any exception
 * into an empty list. loadLocal reads the database cache, and gives an empty list when no database
 * instance exists.
 */
package unnamed

import android.app.Application
import dev.ralvirex.frames.data.db.FramesDatabase
import dev.ralvirex.frames.data.models.Wallpaper

/** Wallpapers from the server followed by those cached in the database, published through resultLazy. */
class TrendingViewModel(application: Application) : ContextSource(application) {
    val resultLazy = lazy { LiveState() }

    fun loadOnline(): List<Wallpaper> = try {
        fetchWallpapers()
    } catch (e: Exception) {
        emptyList()
    }

    fun loadLocal(): List<Wallpaper> = FramesDatabase.instance?.wallpaperDao()?.getAll().orEmpty()
}
