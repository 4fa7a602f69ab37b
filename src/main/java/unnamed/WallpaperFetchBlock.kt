/*
 * Returns a Boolean for one wallpaper, computed when invoked. kind picks the check, and every kind
 * other than 0 takes the file check.
 */
package unnamed

import dev.ralvirex.frames.data.db.FramesDatabase
import dev.ralvirex.frames.data.models.Wallpaper
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Checks on wallpaper: kind 0 whether it is among the wallpapers cached in the database, kind 1
 * whether its file is in the downloads folder.
 */
class WallpaperFetchBlock(val host: ItemSource, val wallpaper: Wallpaper, completion: Continuation<Any?>?, val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        // Matches on the exact URL; with no database instance the list is empty and the answer is
        // false.
        0 -> FramesDatabase.instance?.wallpaperDao()?.getAll().orEmpty().any { it.url == wallpaper.url }
        else -> {
            val (name, extension) = ActivityUtils.splitFileName(wallpaper.url)
            // The file name is the split name plus its extension, looked up in the configured
            // downloads folder.
            File(PrefsHolder(host.appContext()).getDownloadsFolder(), name + extension).exists()
        }
    }
}
