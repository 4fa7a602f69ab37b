/*
 * A view model that fetches wallpapers as an ItemSource and publishes results into two LiveState
 * holders. items receives the list. status receives a triple of error, delay and loading.
 * fetchWallpapers makes a blocking HTTP request and parses the JSON, so it must run off the main
 * thread.
 */
package unnamed

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import com.selnodor.sharedmode.NetworkConfig
import dev.ralvirex.frames.data.models.Wallpaper
import java.net.HttpURLConnection
import java.net.URL

/** The wallpapers view model: loads the list from the server, keeps it in items and its load state in status. */
class ViewerController(application: Application) : ContextSource(application), ItemSource {
    /** Runs once the screen is ready for it (ActionInvoker kind 18). */
    var pendingAction: (() -> Unit)? = null
    val items = LiveState()
    val status = LiveState()

    override fun appContext(): Context = getApplication()

    override fun fetchItems(): List<Any?> = fetchWallpapers()

    /**
     * Only the list is published; the cache, loading, notify and done flags have no effect here.
     */
    override fun publishItems(fromCache: Boolean, showLoading: Boolean, items: List<Any?>, notify: Boolean, done: Boolean) =
        this.items.publish(items)

    override fun reload(error: String, delay: Boolean, isLoading: Boolean, notify: Boolean) =
        status.publish(Triple(error, delay, isLoading))

    fun updateStatus(error: String, delay: Boolean, isLoading: Boolean, notify: Boolean) = reload(error, delay, isLoading, notify)
}

/** The wallpapers list from the wallpapers address (x-api-key header); throws on a code other than 200. */
fun fetchWallpapers(): List<Wallpaper> {
    val conn = URL(NetworkConfig.getWallpaperUrl()).openConnection() as HttpURLConnection
    conn.setRequestProperty("x-api-key", NetworkConfig.WALLPAPERS_API_KEY)
    try {
        // Reading responseCode sends the request; a status other than 200 becomes an IOException
        // such as "HTTP 404".
        if (conn.responseCode != 200) throw java.io.IOException("HTTP ${conn.responseCode}")
        return Gson().fromJson(conn.inputStream.bufferedReader().use { it.readText() }, Array<Wallpaper>::class.java).toList()
    } finally {
        // Runs on both success and throw, so the connection is always released.
        conn.disconnect()
    }
}
