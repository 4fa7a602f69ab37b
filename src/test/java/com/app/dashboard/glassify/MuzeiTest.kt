/*
 * Tests the Muzei artwork provider through content-resolver calls, and the Muzei settings screen.
 * A load request adds artworks only when the functional dashboard is on and the network meets the
 * Wi-Fi-only setting, filtered by the chosen collections, and each artwork exposes a share action.
 * Low memory ends the update thread, and a later load starts a new one. With no usable cache, a
 * load fetches from the server given by frames.api.base. Every test starts from a freshly cached
 * database holding two wallpapers.
 */
package com.app.dashboard.glassify

import android.app.AlertDialog
import android.app.RemoteAction
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import com.google.android.apps.muzei.api.provider.ProviderContract
import com.sun.net.httpserver.HttpServer
import dev.ralvirex.frames.R
import dev.ralvirex.frames.data.db.FramesDatabase
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.ui.activities.MuzeiSettingsActivity
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.ArtworkUpdater
import unnamed.MediaCollection
import unnamed.PrefsHolder
import unnamed.waitFor

@RunWith(RobolectricTestRunner::class)
class MuzeiTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Queries and calls on this uri reach MuzeiService once it is set up under the same authority.
     */
    private val uri = ProviderContract.getContentUri("dev.ralvirex.frames.muzei")
    private val prefs get() = PrefsHolder(app)

    @Before fun cache() {
        // Cleared so cachedWallpapers opens a database for this test. The next line relies on that
        // instance being non-null.
        FramesDatabase.instance = null
        // Runs off the main thread and is joined, so both rows exist before any test body runs.
        thread {
            MediaCollection.cachedWallpapers(app)
            // Both wallpapers are in Nature, and only Sea is in Blue, which the collection filters
            // below depend on.
            FramesDatabase.instance!!.wallpaperDao().insertAll(listOf(
                Wallpaper("Dunes", "http://127.0.0.1:9/dunes.png", "Ann", null, "Nature", null, null, true, null),
                Wallpaper("Sea", "http://127.0.0.1:9/sea.png", "Bo", null, "Nature,Blue", null, null, true, null)))
        }.join()
    }

    /** Connects the device (Wi-Fi or mobile data), or takes it offline with null. */
    private fun network(wifi: Boolean?) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        // Null leaves the capabilities empty, which means offline. False gives internet without
        // Wi-Fi transport, which counts as mobile data.
        if (wifi != null) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        if (wifi == true) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * Reads title, byline, persistent uri and id in that order, so index 3 is the id that the
     * command call takes.
     */
    private fun artworks(): List<List<String?>> = app.contentResolver.query(uri, null, null, null, null)!!.use { c ->
        generateSequence { if (c.moveToNext()) listOf("title", "byline", "persistent_uri", "_id").map { c.getString(c.getColumnIndexOrThrow(it)) } else null }.toList()
    }

    @Test fun aLoadRequestAddsTheChosenCollectionsOnlyWhenAllowedAndEachArtworkCanBeShared() {
        val provider = Robolectric.setupContentProvider(MuzeiService::class.java, uri.authority)
        val load = { app.contentResolver.call(uri, ProviderContract.METHOD_LOAD_REQUESTED, null, null) }
        // Three loads that must do nothing: dashboard off while on Wi-Fi, then offline, then
        // mobile data with Wi-Fi only set.
        prefs.editor.putBoolean("functional_dashboard", false).apply()
        network(true)
        load()
        prefs.editor.putBoolean("functional_dashboard", true).putBoolean("refresh_muzei_on_wifi_only", true).apply()
        network(null)
        load()
        network(false)
        load()
        // Checked after all three loads, so any one of them starting the updater would fail here.
        assertFalse(provider.sourceLazy.isInitialized())
        // Only Blue is chosen, so of the two cached wallpapers just Sea is added.
        prefs.muzeiCollections = "Blue"
        network(true)
        load()
        // Loading is asynchronous, so the query is polled until rows appear.
        waitFor { artworks().isNotEmpty() }
        assertEquals(listOf("Sea", "Bo", "http://127.0.0.1:9/sea.png"), artworks().single().take(3))
        // The artwork id is passed as the call's argument. The returned bundle holds a single
        // RemoteAction, the share action.
        val actions = app.contentResolver.call(uri, ProviderContract.METHOD_GET_COMMAND_ACTIONS, artworks().single()[3], null)!!
            .getParcelableArrayList(ProviderContract.KEY_COMMAND_ACTIONS, RemoteAction::class.java)!!
        // savedIntent is the intent wrapped in the action's PendingIntent. Its text is share_text
        // filled with the title, author, app name and store link.
        val share = shadowOf(actions.single().actionIntent).savedIntent
        assertEquals(app.getString(R.string.share_text, "Sea", "Bo", app.getString(R.string.app_name), "https://play.google.com/store/apps/details?id=${app.packageName}"),
            share.getStringExtra(Intent.EXTRA_TEXT))
        // Low memory lets the update thread end; the next load starts a new one.
        val running = (provider.sourceLazy.value as ArtworkUpdater).executor!!
        provider.onLowMemory()
        assertTrue(running.awaitTermination(10, TimeUnit.SECONDS))
        // With Nature chosen both wallpapers qualify. The wait is for exactly two rows, so Dunes
        // is added and Sea is not repeated.
        prefs.muzeiCollections = "Nature"
        load()
        waitFor { artworks().size == 2 }
    }

    @Test fun aLoadBeforeTheAppIsOpenedFetchesTheWallpapersAndCachesThem() {
        // Port 0 picks a free port. The handler answers every path with a one-item list, Hill.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = """[{"name":"Hill","url":"http://127.0.0.1:9/hill.png","author":"Cy","collections":"Nature"}]""".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        // The previous value is kept and restored in finally, so later tests see frames.api.base
        // unchanged.
        val base = System.getProperty("frames.api.base")
        System.setProperty("frames.api.base", "http://127.0.0.1:${server.address.port}")
        try {
            Robolectric.setupContentProvider(MuzeiService::class.java, uri.authority)
            network(true)
            app.contentResolver.call(uri, ProviderContract.METHOD_LOAD_REQUESTED, null, null)
            waitFor { artworks().map { it[0] } == listOf("Hill") }
            var cached = emptyList<String>()
            // Read off the main thread like the setup insert. The cache ends up holding only Hill.
            thread { cached = FramesDatabase.instance!!.wallpaperDao().getAll().map { it.name } }.join()
            assertEquals(listOf("Hill"), cached)
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0)
            base?.let { System.setProperty("frames.api.base", it) } ?: System.clearProperty("frames.api.base")
        }
    }

    @Test fun settingsSayMuzeiIsMissingAndSaveTheChosenCollections() {
        val settings = Robolectric.buildActivity(MuzeiSettingsActivity::class.java).setup().get()
        // Setup already shows this message dialog. It is kept so choose can wait for a different,
        // newer dialog.
        val missing = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.muzei_not_connected_content), missing.findViewById<TextView>(android.R.id.message).text.toString())
        val summary = settings.findViewById<TextView>(R.id.collections)
        // Opens the collections list, toggles the given row and confirms. The list dialog shows
        // asynchronously, so its appearance is polled.
        fun choose(row: Int) {
            summary.performClick()
            waitFor { ShadowDialog.getLatestDialog() !== missing && ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.listView.performItemClick(dialog.listView.getChildAt(row), row, row.toLong())
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Row 1 is Blue. Choosing it twice first selects it, then clears it, which saves "" and
        // shows the no-selection summary.
        choose(1)
        assertEquals("Blue", summary.text.toString())
        assertEquals("Blue", prefs.muzeiCollections)
        choose(1)
        assertEquals(app.getString(R.string.no_collections_selected), summary.text.toString())
        assertEquals("", prefs.muzeiCollections)
    }
}
