package unnamed

import android.app.Application
import com.google.gson.Gson
import com.selnodor.sharedmode.NetworkConfig
import dev.ralvirex.frames.data.db.FramesDatabase
import dev.ralvirex.frames.data.models.Wallpaper
import java.net.HttpURLConnection
import java.net.URL

/** Wallpapers from the server followed by those cached in the database, published through resultLazy. */
class TrendingViewModel(application: Application) : ContextSource(application) {
    val resultLazy = lazy { LiveState() }

    fun loadOnline(): List<Wallpaper> = try {
        val conn = URL(NetworkConfig.getWallpaperUrl()).openConnection() as HttpURLConnection
        conn.setRequestProperty("x-api-key", NetworkConfig.WALLPAPERS_API_KEY)
        val json = if (conn.responseCode == 200) conn.inputStream.bufferedReader().use { it.readText() } else null
        conn.disconnect()
        json?.let { Gson().fromJson(it, Array<Wallpaper>::class.java).toList() }.orEmpty()
    } catch (e: Exception) {
        emptyList()
    }

    fun loadLocal(): List<Wallpaper> = FramesDatabase.m?.q()?.getAll().orEmpty()
}
