/*
 * A WorkManager coroutine worker that runs BackgroundWorkLambda kind 8 on the IO dispatcher and
 * returns its value as the work result. The lambda receives the worker, so it can read parameters
 * and the context. onFileReady hands a finished file's path to the media scanner.
 */
package dev.ralvirex.frames.data.workers

import android.content.Context
import android.media.MediaScannerConnection
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BackgroundWorkLambda

/** Downloads the wallpaper at input "download_url" into the downloads folder (BackgroundWorkLambda kind 8). */
class WallpaperDownloader(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    val parameters: WorkerParameters get() = workerParameters

    fun getContext(): Context? = applicationContext

    /** Lets the gallery apps see the finished file. */
    fun onFileReady(path: String) {
        // No MIME type or callback is given, so the scanner infers the type and nothing waits for
        // the scan.
        MediaScannerConnection.scanFile(applicationContext, arrayOf(path), null, null)
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        (BackgroundWorkLambda(this@WallpaperDownloader, null, 8) as suspend (CoroutineScope) -> Any?).invoke(this) as Result
    }
}
