/*
 * Groups wallpapers into named collections and loads the cached wallpapers they come from. of
 * works on any list, while cachedWallpapers opens or reuses the shared database.
 */
package unnamed

import android.content.Context
import dev.ralvirex.frames.data.db.FramesDatabase
import dev.ralvirex.frames.data.models.Wallpaper
import java.io.Serializable

/** A named group of wallpapers, as their collections field lists them. */
class MediaCollection(val name: String, val wallpapers: ArrayList<Wallpaper>) : Serializable {
    /**
     * Only the first character is uppercased: "nature" becomes "Nature".
     */
    val title: String get() = name.replaceFirstChar { it.uppercase() }

    companion object {
        /** Groups wallpapers by each name in their comma-separated collections field, in first-seen order. */
        @JvmStatic
        fun of(wallpapers: List<Wallpaper>): List<MediaCollection> {
            val groups = LinkedHashMap<String, ArrayList<Wallpaper>>()
            for (wallpaper in wallpapers) {
                // A field of "Nature, City" puts the wallpaper in both groups. A null field adds
                // nothing, and neither do empty pieces such as the middle one in "a,,b".
                for (name in wallpaper.collections.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
                    groups.getOrPut(name) { ArrayList() }.add(wallpaper)
                }
            }
            return groups.map { MediaCollection(it.key, it.value) }
        }

        /** The wallpapers cached in the frames database; call off the main thread. */
        @JvmStatic
        fun cachedWallpapers(context: Context): List<Wallpaper> {
            // Reuses the stored database instance. Otherwise it builds one named after
            // applicationInfo.name, or a fixed fallback name, and stores it for later calls.
            val database = FramesDatabase.instance ?: DatabaseFactory.databaseBuilder(
                context.applicationContext, FramesDatabase::class.java, context.applicationInfo.name ?: "Frames"
            ).configure().build().let { it as FramesDatabase }.also { FramesDatabase.instance = it }
            return database.wallpaperDao().getAll()
        }
    }
}
