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
            try {
                val url = URL(getDiscoverUrl())
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.connectTimeout = 8_000
                connection.readTimeout = 8_000
                connection.setRequestProperty("x-api-key", WALLPAPERS_API_KEY)
                // Only a 200 response replaces the cached body. Any other code leaves the earlier
                // value, which may be null.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    cachedDiscoverResponse = connection.inputStream.bufferedReader().use {
                        it.readText()
                    }
                }
                try { connection.disconnect() } catch (ignored: Exception) {}
            } catch (ignored: Exception) { }
            Handler(Looper.getMainLooper()).post { onComplete.invoke() }
        }.start()
    }

    fun getWallpaperUrl() = WALLPAPER_URL
    /**
     * An offset of 0 leaves the parameter out. For example, date "d" with offset -1 gives DATE_URL
     * + "?q=d&hijri_offset=-1".
     */
    fun getDateUrl(date: String, hijriOffset: Int = 0): String {
        val base = "$DATE_URL?q=$date"
        return if (hijriOffset == 0) base else "$base&hijri_offset=$hijriOffset"
    }
    fun getDiscoverUrl() = DISCOVER_URL
    fun getTutorialsUrl() = TUTORIALS_URL
    fun getIconsFixUrl() = ICONS_FIX_URL

}
