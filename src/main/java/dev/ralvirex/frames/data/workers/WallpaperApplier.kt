/*
 * A WorkManager coroutine worker whose whole job, and its result, come from
 * wallpaperApplyCoroutine.
 */
package dev.ralvirex.frames.data.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import unnamed.wallpaperApplyCoroutine

/** Downloads the wallpaper at input "download_url" and applies it as input "apply_option_key" says. */
class WallpaperApplier(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    /**
     * Exposes the worker's application context under a nullable type.
     */
    val context: Context? get() = applicationContext

    override suspend fun doWork(): Result = wallpaperApplyCoroutine()
}
