/*
 * A background thread that checks one download's status every 500 ms. Once the download succeeds,
 * it hands path to the downloader's onFileReady and stops.
 */
package unnamed

import android.app.DownloadManager
import android.content.Context
import dev.ralvirex.frames.data.workers.WallpaperDownloader

/** Polls the download manager until the download ends; a successful one is handed to the downloader. */
class DownloadWatcher(
    val context: Context?,
    val manager: DownloadManager,
    val downloadId: Long,
    val path: String,
    val downloader: WallpaperDownloader
) : Thread() {
    override fun run() {
        while (true) {
            // A null cursor or a missing row, as after the download was removed, ends the thread
            // with no call.
            val status = manager.query(DownloadManager.Query().setFilterById(downloadId))?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) else null
            } ?: return
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                downloader.onFileReady(path)
                return
            }
            // A failure ends the watch silently; pending, running and paused statuses keep it
            // polling.
            if (status == DownloadManager.STATUS_FAILED) return
            sleep(500L)
        }
    }
}
