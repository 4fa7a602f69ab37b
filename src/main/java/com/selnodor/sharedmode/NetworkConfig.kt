package com.selnodor.sharedmode

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL

object NetworkConfig {

    private const val WALLPAPER_URL = "https://api.example/api/wallpapers/limited/v2/"
    private const val DATE_URL = "https://api.example/api/date/v6.1/"
    private const val DISCOVER_URL = "https://api.example/api/discover/v5?app=YOUR_APP_ID"
    private const val TUTORIALS_URL = "https://api.example/api/tutorials/v2/?app=YOUR_APP_ID"
    private const val ICONS_FIX_URL = "https://api.example/api/icons-fix/v1/"

    const val WALLPAPERS_API_KEY = "YOUR_API_KEY"

    var cachedDiscoverResponse: String? = null
        private set

    /**
     * Runs the request on a new thread and always calls onComplete on the main thread, whether it
     * succeeded or not. Any exception is swallowed, so a failure shows up only as an unchanged
     * cachedDiscoverResponse.
     */
    fun preloadDiscover(onComplete: () -> Unit) {
        Thread {
            fetchDiscoverItems()
            Handler(Looper.getMainLooper()).post { onComplete.invoke() }
        }.start()
    }

    /**
     * Fetches the Discover response on the calling thread; only a 200 response replaces the cached
     * body, any other code leaving the earlier value, which may be null. Returns null on any failure
     * or a code other than 200.
     */
    fun fetchDiscoverItems(): String? {
        var connection: HttpURLConnection? = null
        try {
            connection = URL(getDiscoverUrl()).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 8_000
            connection.readTimeout = 8_000
            connection.setRequestProperty("x-api-key", WALLPAPERS_API_KEY)
            val body = if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                connection.inputStream.bufferedReader().use { it.readText() }
            } else null
            if (body != null) cachedDiscoverResponse = body
            return body
        } catch (ignored: Exception) {
            return null
        } finally {
            try { connection?.disconnect() } catch (ignored: Exception) {}
        }
    }

    /** The system property frames.api.base, when set, replaces the API host (tests point it at 127.0.0.1). */
    private fun onHost(url: String) = System.getProperty("frames.api.base")?.let { url.replace("https://api.example", it) } ?: url

    fun getWallpaperUrl() = onHost(WALLPAPER_URL)
    /**
     * An offset of 0 leaves the parameter out. For example, date "d" with offset -1 gives DATE_URL
     * + "?q=d&hijri_offset=-1".
     */
    fun getDateUrl(date: String, hijriOffset: Int = 0): String {
        val base = onHost("$DATE_URL?q=$date")
        return if (hijriOffset == 0) base else "$base&hijri_offset=$hijriOffset"
    }
    fun getDiscoverUrl() = onHost(DISCOVER_URL)
    fun getTutorialsUrl() = onHost(TUTORIALS_URL)
    fun getIconsFixUrl() = onHost(ICONS_FIX_URL)

}
