/*
 * Downloads the file at the worker's input URL into a to-apply path under the cache directory,
 * then applies it on the main dispatcher unless the option is 3. An invalid URL, a negative
 * option, a path leaving the cache, or a download error gives failure. Success carries the
 * download path and the option.
 */
package unnamed

import androidx.work.ListenableWorker
import androidx.work.workDataOf
import dev.ralvirex.frames.data.workers.WallpaperApplier
import java.io.File
import kotlin.jvm.internal.Ref

suspend fun WallpaperApplier.wallpaperApplyCoroutine(): ListenableWorker.Result {
    val url = inputData.getString("download_url") ?: ""
    val applyOption = inputData.getInt("apply_option_key", -1)
    if (!url.isValidUrl()) return ListenableWorker.Result.failure()
    if (applyOption < 0) return ListenableWorker.Result.failure()
    val pathFile = url.parseUrl().second
    val destPath = "${context?.cacheDir}${File.separator}to-apply$pathFile"
    val destFile = File(destPath)
    try {
        val baseDir = File("${context?.cacheDir}").canonicalFile
        // Canonical paths resolve ".." segments, so a URL path such as "/../x" that leaves the
        // cache directory is rejected.
        if (!destFile.canonicalFile.toPath().startsWith(baseDir.toPath())) {
            return ListenableWorker.Result.failure()
        }
        destFile.parentFile?.ensureDirectory()
        // Removes any earlier file at this path before downloading.
        destFile.delete()
        CoroutineUtils.runOn(AppDispatchers.io, FileUrlLambda(destFile, url, null, 8))
    } catch (e: Exception) {
        return ListenableWorker.Result.failure()
    }
    val successResult = ListenableWorker.Result.success(
        workDataOf("download_path" to destPath,
                    "apply_option_key" to applyOption)
    )
    // Option 3 needs no apply step here
    if (applyOption == 3) return successResult
    // The flag is handed to ApplyWallpaperAction and starts false, so the worker reports failure
    // unless it is set true during that run.
    val success = Ref.BooleanRef()
    CoroutineUtils.runOn(
        AppDispatchers.main,
        InvokeLambda(ApplyWallpaperAction(success, this, destPath, applyOption), null, 6)
    )
    return if (success.element) successResult else ListenableWorker.Result.failure()
}
