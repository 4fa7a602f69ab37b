/*
 * Refreshes a Muzei source's artwork from the app's wallpaper data on one reused background
 * thread. update queues a job that first tries an online fetch into the cache, then reads the
 * cache, filters it by the chosen collections and replaces the provider's artwork. trimMemory lets
 * that thread go.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.net.Uri
import com.app.dashboard.glassify.MuzeiService
import com.google.android.apps.muzei.api.provider.Artwork
import com.google.android.apps.muzei.api.provider.ProviderContract
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking

/**
 * Fills the Muzei source with the wallpapers of the collections chosen in the Muzei settings (all
 * of them when none is chosen), on a background thread: fetched into the cache, else the cached ones.
 */
class ArtworkUpdater {
    var executor: ExecutorService? = null
        private set

    fun update(context: Context?, prefs: PrefsHolder) {
        // Keeps only the application context, so the job holds no activity; a null context does
        // nothing.
        val appContext = context?.applicationContext ?: return
        // The single thread is created on first use and kept, so updates run one after another in
        // call order.
        val worker = executor ?: Executors.newSingleThreadExecutor().also { executor = it }
        worker.execute {
            // Fetched and cached as the wallpapers section does; when the fetch fails, the cache stays.
            try {
                val controller = ViewerController(appContext as Application)
                val online = controller.fetchItems()
                runBlocking { CoroutineTaskLambda(controller, online, 7).invoke(this) }
            } catch (e: Exception) {
            }
            val all = MediaCollection.cachedWallpapers(appContext)
            // The setting is a comma-separated list; for example, "Nature, ,City" gives Nature and
            // City, and an empty setting gives all wallpapers.
            val chosen = prefs.muzeiCollections.split(',').map { it.trim() }.filter { it.isNotEmpty() }
            val wallpapers = if (chosen.isEmpty()) all
                else MediaCollection.of(all).filter { it.name in chosen }.flatMap { it.wallpapers }.distinct()
            ProviderContract.getProviderClient(appContext, MuzeiService::class.java).setArtwork(wallpapers.map {
                Artwork.Builder().token(it.url).title(it.name).byline(it.author).attribution(it.copyright)
                    .persistentUri(Uri.parse(it.url)).webUri(Uri.parse(it.url)).build()
            })
        }
    }

    companion object {
        /** Lets the update thread end once its queued updates are done; the next update starts a new one. */
        @JvmStatic
        fun trimMemory(updater: ArtworkUpdater) {
            updater.executor?.shutdown()
            updater.executor = null
        }
    }
}
