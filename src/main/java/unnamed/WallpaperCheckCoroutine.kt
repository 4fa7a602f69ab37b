/*
 * Runs a WallpaperFetchBlock on the IO dispatcher and stores its Boolean result in the shared ref
 * for the caller to read. It then waits 10 ms and asks the host to reload.
 */
package unnamed

import dev.ralvirex.frames.data.models.Wallpaper

import kotlin.jvm.internal.Ref

class WallpaperCheckCoroutine(val ref: Ref.BooleanRef,
                              val host: ItemSource,
                              val wallpaper: Wallpaper) {
    suspend fun run() {
        ref.element = CoroutineUtils.withContext(AppDispatchers.io,
        WallpaperFetchBlock(host, wallpaper, null, 0)) as Boolean
        DelayUtils.delay(10L)
        host.reload("", false, true, true)
    }
}
