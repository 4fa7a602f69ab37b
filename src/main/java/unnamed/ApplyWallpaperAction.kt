/*
 * Invoked as a plain function, so its result reaches the worker through the BooleanRef passed in.
 */
package unnamed

import android.app.WallpaperManager
import android.graphics.BitmapFactory
import dev.ralvirex.frames.data.workers.WallpaperApplier
import kotlin.jvm.internal.Ref

/**
 * Sets the image at path as wallpaper: option 0 the home screen, 1 the lock screen, 2 both.
 * success is set only when the image was decoded and applied.
 */
class ApplyWallpaperAction(val success: Ref.BooleanRef, val worker: WallpaperApplier, val path: String, val option: Int) : () -> Unit {
    override fun invoke() {
        // A missing context or an unreadable file returns before success is touched, so success
        // keeps its earlier value.
        val context = worker.context ?: return
        val bitmap = BitmapFactory.decodeFile(path) ?: return
        val which = when (option) {
            0 -> WallpaperManager.FLAG_SYSTEM
            1 -> WallpaperManager.FLAG_LOCK
            else -> WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
        }
        success.element = try {
            // setBitmap returns the new wallpaper id, or 0 on failure, and any exception also
            // counts as failure. The true argument allows backup.
            WallpaperManager.getInstance(context).setBitmap(bitmap, null, true, which) != 0
        } catch (e: Exception) {
            false
        }
    }
}
