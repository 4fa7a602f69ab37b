/*
 * Robolectric tests of the wallpapers features against a local HTTP server that serves a
 * two-wallpaper JSON list and solid-color PNGs. They cover section loading and caching, the
 * viewer's colors, details and favorite, licence-gated and network-gated downloads, and applying
 * through the WallpaperApplier worker. They also cover collections, and the refusal of a download
 * path that leaves the cache. Setup points frames.api.base at the server and clears the database
 * singleton, and teardown restores both. Fields such as code and body change responses mid-test.
 */
package dev.ralvirex.frames.ui.activities

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DownloadManager
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.work.impl.model.WorkSpec
import com.app.dashboard.glassify.MainActivity
import com.sun.net.httpserver.HttpServer
import dev.ralvirex.frames.R
import dev.ralvirex.frames.data.db.FramesDatabase
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.data.workers.WallpaperApplier
import dev.ralvirex.frames.ui.widgets.FramesBottomNavigationView
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import unnamed.ColorLuminance
import unnamed.DataBuilder
import unnamed.DetailsDialogController
import unnamed.PrefsHolder
import unnamed.WorkInfo
import unnamed.WorkRequestBuilder
import unnamed.waitFor

@RunWith(RobolectricTestRunner::class)
class WallpapersTest {
    private lateinit var server: HttpServer
    private var previousBase: String? = null
    /**
     * The status every response gets. A test sets 500 to make loads fail.
     */
    private var code = 200
    /**
     * The elvis keeps the first x-api-key header seen and ignores later ones.
     */
    private var key: String? = null
    /**
     * When set, replaces the JSON list for every non-image path.
     */
    private var body: String? = null
    private val base get() = "http://127.0.0.1:${server.address.port}"
    /**
     * An 8×8 single-color PNG. The apply test checks that width on the lock-screen bitmap.
     */
    private fun png(color: Int) = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    private val png = png(0xFF336699.toInt())
    /**
     * Dunes has a thumbnail and Sea has none. Sea alone is in Blue. The URLs need the server
     * started because they use its port.
     */
    private val wallsJson get() = """[{"name":"Dunes","url":"$base/img/dunes.png","thumbnail":"$base/img/dunes-t.png","author":"Ann","collections":"Nature"},
        {"name":"Sea","url":"$base/img/sea.png","author":"Bo","collections":"Nature,Blue"}]"""

    @Before fun serve() {
        // Cleared so each test opens its own database instead of reusing the previous test's.
        FramesDatabase.instance = null
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                key = key ?: ex.requestHeaders.getFirst("x-api-key")
                val path = ex.requestURI.path
                // The Dunes thumbnail gets its own color so it can be told apart from a full
                // picture. Other /img/ paths get the shared PNG, and everything else the JSON.
                val bytes = if (path == "/img/dunes-t.png") png(0xFFCC8844.toInt()) else if (path.startsWith("/img/")) png else (body ?: wallsJson).toByteArray()
                ex.sendResponseHeaders(code, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
        previousBase = System.getProperty("frames.api.base")
        System.setProperty("frames.api.base", base)
    }

    @After fun stop() {
        server.stop(0)
        previousBase?.let { System.setProperty("frames.api.base", it) } ?: System.clearProperty("frames.api.base")
    }

    private fun dashboard(section: Int) =
        Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("start_nav_item", section)).setup().get()

    private fun page(activity: Activity) = activity.fragmentManager.findFragmentById(R.id.fragment_container).view as ViewGroup

    /**
     * Leaf text views in layout order, depth first. A lone TextView gives itself.
     */
    private fun texts(view: View): List<TextView> = (view as? ViewGroup)?.children?.flatMap { texts(it) }?.toList() ?: listOfNotNull(view as? TextView)

    /**
     * The first text of each child of the section page, which is each row's title.
     */
    private fun rows(activity: Activity) = page(activity).children.map { texts(it).first().text.toString() }.toList()

    @Test fun wallpapersSectionLoadsFromTheServerKeepsTheCacheAndKeepsItWhenALoadFails() {
        val main = dashboard(R.id.wallpapers)
        waitFor { rows(main).isNotEmpty() }
        assertEquals(listOf("Dunes", "Sea"), rows(main))
        // The header the server saw must carry the app's configured key.
        assertEquals("YOUR_API_KEY", key)
        // Each row shows its picture: Dunes its thumbnail, Sea (which has none) its full picture.
        val icons = (0..1).map { page(main).getChildAt(it).findViewById<ImageView>(R.id.icon) }
        // Pixel (0,0) tells the images apart: the thumbnail color for Dunes, the full PNG color
        // for Sea.
        waitFor { icons.map { (it.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) } == listOf(0xFFCC8844.toInt(), 0xFF336699.toInt()) }
        var cached = emptyList<String>()
        thread { cached = FramesDatabase.instance!!.wallpaperDao().getAll().map { it.name } }.join()
        assertEquals(listOf("Dunes", "Sea"), cached)
        // A 500 reload toasts the network error while the cached rows stay.
        code = 500
        main.loadContent(true)
        waitFor { ShadowToast.getTextOfLatestToast() == main.getString(R.string.data_error_network) }
        assertEquals(listOf("Dunes", "Sea"), rows(main))
        code = 200
        // A 200 response with a non-JSON body toasts the format error and still keeps the rows.
        body = "<html>Maintenance</html>"
        main.loadContent(true)
        waitFor { ShadowToast.getTextOfLatestToast() == main.getString(R.string.data_error_format) }
        assertEquals(listOf("Dunes", "Sea"), rows(main))
    }

    /** The viewer intent a tap on the wallpapers section's row builds. */
    private fun tapWallpaper(row: Int): Intent {
        val main = dashboard(R.id.wallpapers)
        waitFor { rows(main).isNotEmpty() }
        page(main).getChildAt(row).performClick()
        return shadowOf(main).nextStartedActivityForResult.intent
    }

    private val cm get() = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)

    /** Puts the device on a connected network, Wi-Fi or mobile data. */
    private fun online(wifi: Boolean) = shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
        // Internet capability plus either Wi-Fi or cellular transport.
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(it).addTransportType(if (wifi) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
    })

    /** Applies with the option of row in the apply dialog. */
    private fun apply(viewer: ViewerActivity, row: Int) {
        // Choosing apply opens the options dialog. Idling lets it show before a row is picked.
        bar(viewer).selectedItemId = R.id.apply
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = viewer.optionsDialog!!.shownDialog as AlertDialog
        dialog.listView.performItemClick(dialog.listView.getChildAt(row), row, row.toLong())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun snackText(viewer: ViewerActivity) = (viewer.snackbar!!.view.getChildAt(0) as TextView).text.toString()

    private fun message(dialog: Dialog?) = dialog!!.findViewById<TextView>(android.R.id.message).text.toString()

    private fun viewer(intent: Intent) = Robolectric.buildActivity(ViewerActivity::class.java, intent).setup().get()

    /**
     * The bar is found by type among the root's direct children. single fails unless exactly one
     * is there.
     */
    private fun bar(activity: Activity) = activity.findViewById<ViewGroup>(R.id.activity_root_view).let { root ->
        (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<FramesBottomNavigationView>().single()
    }

    @Test fun aTappedWallpaperOpensTheViewerWhoseFavouriteToggleIsKept() {
        // Row 1 is Sea.
        val intent = tapWallpaper(1)
        assertEquals("Sea", (intent.getSerializableExtra("wallpaper") as Wallpaper).name)
        assertEquals(1, intent.getIntExtra("curr_wall_pos", -1))
        assertTrue(intent.getBooleanExtra("license_check_enabled", false))
        val viewer = viewer(intent)
        val root = viewer.findViewById<View>(R.id.activity_root_view)
        // The background is set asynchronously, so the test polls for it.
        waitFor { root.background != null }
        assertEquals(0xFF34649C.toInt(), (root.background as ColorDrawable).color)
        // The title and the bottom bar's labels read at 4.5:1 on it, and so do the details once shown.
        assertEquals(listOf("Sea", "Details", "Download", "Apply", "Favorites"), texts(root).map { it.text.toString() })
        texts(root).forEach { assertTrue(ColorLuminance.contrast(it.currentTextColor, 0xFF34649C.toInt()) >= 4.5) }
        bar(viewer).selectedItemId = R.id.details
        // The controller is lazy, and its dialog stays null until details is chosen, so it is
        // re-read on each poll.
        val details = { (viewer.detailsDialog.value as DetailsDialogController).dialog as AlertDialog? }
        waitFor { details()?.listView?.childCount == 3 }
        assertEquals(listOf("Sea", "Bo", "Nature,Blue"), texts(details()!!.listView).map { it.text.toString() })
        // Inside the details dialog, the texts use the background color itself.
        texts(details()!!.listView).forEach { assertEquals(0xFF34649C.toInt(), it.currentTextColor) }
        details()!!.dismiss()
        bar(viewer).selectedItemId = R.id.favorites
        // Toggling favorite stores the wallpaper's full URL in the favorites set.
        assertEquals(setOf("$base/img/sea.png"), PrefsHolder(viewer).favorites)
        viewer.finish()
        // Result code 1 is the same code the collection test feeds back to make the dashboard
        // refresh.
        assertEquals(1, shadowOf(viewer).resultCode)
    }

    @Test fun downloadWaitsAfterALicenceCheckThenGoesThroughTheDownloadManager() {
        val intent = tapWallpaper(0)
        val prefs = PrefsHolder(RuntimeEnvironment.getApplication())
        // Set back 89.5 minutes. The second setting, 3 hours and 1 second back, lets the download
        // through. Against that 3-hour wait, 90.5 minutes remain here, shown as 01:30.
        prefs.editor.putLong("last_license_check", System.currentTimeMillis() - 89 * 60_000L - 30_000L).apply()
        val viewer = viewer(intent)
        bar(viewer).selectedItemId = R.id.download
        assertEquals(viewer.getString(R.string.download_locked_content, "01:30"), message(viewer.messageDialog))
        prefs.editor.putLong("last_license_check", System.currentTimeMillis() - 3 * 3_600_000L - 1000L).apply()
        bar(viewer).selectedItemId = R.id.download
        waitFor { viewer.snackbar != null }
        val downloads = shadowOf(viewer.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        assertEquals("$base/img/dunes.png", shadowOf(downloads.getRequest(0)).uri.toString())
        // Child 1 of the snackbar view is its action, which opens the downloaded file.
        viewer.snackbar!!.view.getChildAt(1).performClick()
        val open = shadowOf(viewer).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertTrue(open.data.toString().endsWith("dunes.png"))
    }

    @Test fun applyQueuesTheApplierWhichSetsTheLockScreenAndOption3OnlyDownloadsTheUrlKeptOverRecreation() {
        online(true)
        val controller = Robolectric.buildActivity(ViewerActivity::class.java, tapWallpaper(0)).setup()
        val viewer = controller.get()
        // Made visible by hand so the test can see applying hide it again.
        viewer.progress.value!!.visibility = View.VISIBLE
        // Row 1 applies to the lock screen only: the lock bitmap is set and the system one stays
        // null.
        apply(viewer, 1)
        waitFor { ShadowToast.getTextOfLatestToast() == viewer.getString(R.string.applying_applied) }
        assertEquals(8, shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_LOCK)!!.width)
        assertEquals(null, shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertEquals(View.GONE, viewer.progress.value!!.visibility)
        // Recreated from saved state. downloadUrl must survive the recreation to be used below.
        val again = Robolectric.buildActivity(ViewerActivity::class.java).setup(Bundle().also { controller.saveInstanceState(it) }).get()
        // A hand-built request with option 3 and the kept URL. It only downloads, returning the
        // path and setting no wallpaper.
        val request = WorkRequestBuilder(WallpaperApplier::class.java).apply {
            (secondary as WorkSpec).input = DataBuilder(9).apply { put(again.downloadUrl, "download_url"); put(3, "apply_option_key") }.build()
        }.build()
        var done: WorkInfo? = null
        again.workManager().enqueue(request)
        // The observer fires on state changes. done is set only once the work has finished.
        again.workManager().observe(request.id, again) { if (it.state.isFinished) done = it }
        waitFor { done != null }
        assertEquals(WorkInfo.State.SUCCEEDED, done!!.state)
        val path = done!!.outputData.getString("download_path")!!
        // The file lies under cache/to-apply and holds exactly the served PNG bytes.
        assertTrue(path.startsWith(File(again.cacheDir, "to-apply").path) && File(path).readBytes().contentEquals(png))
        assertEquals(null, shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM))
    }

    @Test fun aCollectionShowsItsWallpapersAndReturningFromItRefreshesTheSections() {
        val main = dashboard(R.id.collections)
        waitFor { rows(main).isNotEmpty() }
        // Nature holds both wallpapers and Blue holds only Sea. Row 1 below opens Blue.
        assertEquals(listOf("Nature", "Blue"), rows(main))
        page(main).getChildAt(1).performClick()
        val opened = shadowOf(main).nextStartedActivityForResult
        val collection = Robolectric.buildActivity(CollectionActivity::class.java, opened.intent).setup().get()
        waitFor { rows(collection).isNotEmpty() }
        assertEquals(listOf("Sea"), rows(collection))
        page(collection).getChildAt(0).performClick()
        // Wallpapers opened from a collection also carry the licence-check flag.
        assertTrue(shadowOf(collection).nextStartedActivityForResult.intent.getBooleanExtra("license_check_enabled", false))
        PrefsHolder(main).favorites = setOf("$base/img/sea.png")
        // Feeding back result code 1 makes the dashboard reload its sections, so favorites then
        // shows Sea.
        shadowOf(main).receiveResult(opened.intent, 1, null)
        main.selectNavigationItem(R.id.favorites)
        waitFor { rows(main) == listOf("Sea") }
    }

    @Test fun downloadWarnsOfflineAndOnMobileDataWhenWifiOnlyAndReusesAFileAlreadyThere() {
        val viewer = viewer(tapWallpaper(0))
        // Kept so it can be restored after the offline check.
        @Suppress("DEPRECATION") val active = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        bar(viewer).selectedItemId = R.id.download
        assertEquals(viewer.getString(R.string.data_error_network), message(viewer.messageDialog))
        shadowOf(cm).setActiveNetworkInfo(active)
        online(false)
        // With Wi-Fi only set, cellular gives the Wi-Fi-only warning instead of a download.
        PrefsHolder(viewer).editor.putBoolean("should_download_on_wifi_only", true).apply()
        bar(viewer).selectedItemId = R.id.download
        assertEquals(viewer.getString(R.string.download_wifi_only_content), message(viewer.messageDialog))
        online(true)
        // A file already at the target name is reused: the snackbar reports it and no
        // DownloadManager request is made.
        File(PrefsHolder(viewer).getDownloadsFolder(), "dunes.png").writeBytes(png)
        bar(viewer).selectedItemId = R.id.download
        waitFor { viewer.snackbar != null }
        assertEquals(viewer.getString(R.string.downloaded, "dunes.png"), snackText(viewer))
        assertEquals(0, shadowOf(viewer.getSystemService(DownloadManager::class.java)).requestCount)
    }

    @Test fun applyRefusesAPathThatLeavesTheCacheAndTheViewerShowsTheError() {
        online(true)
        // The ../ segments would place the file outside the cache. Applying it shows the generic
        // error and leaves the system wallpaper unset.
        val wallpaper = Wallpaper("Up", "$base/img/../../../../up.png", null, null, null, null, null, true, null)
        val viewer = viewer(Intent(RuntimeEnvironment.getApplication(), ViewerActivity::class.java).putExtra("wallpaper", wallpaper))
        apply(viewer, 0)
        waitFor { viewer.snackbar != null }
        assertEquals(viewer.getString(R.string.unexpected_error_occurred), snackText(viewer))
        assertEquals(null, shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM))
    }
}
