/*
 * Runs WallpaperFetchBlock kind 1 on the background dispatcher and stores its Boolean in
 * resultFlag for the caller. After a 10 ms delay, it reports an empty error, delay false and
 * downloading true to the owner.
 */
package unnamed

import dev.ralvirex.frames.data.models.Wallpaper
import kotlin.jvm.internal.Ref

class WallpaperStateLambda(val resultFlag: Ref.BooleanRef, val owner: ViewerController, val wallpaper: Wallpaper) : suspend (Any?) -> Unit {
    override suspend fun invoke(scope: Any?) {
        resultFlag.element = CoroutineUtils.withContext(CoroutineDispatchers.background, WallpaperFetchBlock(owner, wallpaper, null, 1)) as Boolean
        DelayUtils.delay(10L)
        var delay = false
        var isDownloading = true
        var error = ""

        owner.updateStatus(error, delay, isDownloading, true)
    }
}
