/*
 * Runs the dashboard against a local HttpServer that serves a fixed tutorials JSON and records
 * thumbnail requests. Two system properties point the app at the server; their earlier values are
 * saved and restored around each test. The tests cover the tutorials list, a failed reload,
 * YouTube id parsing, the changelog dialog and the language picker. The status field lets a test
 * make later responses fail.
 */
package unnamed

import android.app.AlertDialog
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.dashboard.glassify.MainActivity
import com.sun.net.httpserver.HttpServer
import dev.ralvirex.frames.R
import java.net.InetSocketAddress
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.xmlpull.v1.XmlPullParserException

@RunWith(RobolectricTestRunner::class)
class TutorialsTest {
    /**
     * Port 0 picks a free port, and a backlog of 0 uses the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var status = 200
    /**
     * Holds the header of the last request to the root context and is written on the server's
     * thread.
     */
    private var apiKey: String? = null
    /**
     * The server's handler threads append to this list while the test thread reads it, so it uses
     * a copy-on-write list.
     */
    private val paths = java.util.concurrent.CopyOnWriteArrayList<String>()
    /**
     * These are the values from before the test, so stop can restore them, or clear them if they
     * were unset.
     */
    private val base = System.getProperty("frames.api.base")
    private val thumbs = System.getProperty("frames.thumbnail.base")
    /**
     * Only the first tutorial has a url, and the list shows a single row.
     */
    private val json = """{"tutorials":[
        {"title":"Apply icons","url":"https://youtu.be/abc?t=5","span":2,"tags":["nova","setup"]},
        {"title":"No link","tags":[]}]}"""

    @Before
    fun serve() {
        // HttpServer routes each request to the longest matching context, so everything outside
        // /vi/ gets the JSON with the current status.
        server.createContext("/") { exchange ->
            apiKey = exchange.requestHeaders.getFirst("x-api-key")
            val bytes = json.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        // Thumbnail requests only have their paths recorded and get a 404 with no body, signalled
        // by the length -1.
        server.createContext("/vi/") { paths += it.requestURI.path; it.sendResponseHeaders(404, -1); it.close() }
        server.start()
        // The properties are set after start because that is when the bound port is known.
        System.setProperty("frames.api.base", "http://127.0.0.1:${server.address.port}")
        System.setProperty("frames.thumbnail.base", "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun stop() {
        server.stop(0)
        if (base == null) System.clearProperty("frames.api.base") else System.setProperty("frames.api.base", base)
        if (thumbs == null) System.clearProperty("frames.thumbnail.base") else System.setProperty("frames.thumbnail.base", thumbs)
    }

    /**
     * The start_nav_item extra chooses the section the dashboard opens on.
     */
    private fun dashboard(section: Int = NavigationIds.home) =
        Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("start_nav_item", section)).setup().get()

    private fun page(activity: MainActivity) = activity.fragmentManager.findFragmentById(R.id.fragment_container) as TutorialFragment?

    private fun rows(activity: MainActivity): List<ViewGroup> {
        // The list is the first child of the fragment's root view. A missing page or view gives an
        // empty list, so waitFor can keep polling.
        val list = (page(activity)?.view as ViewGroup?)?.getChildAt(0) as ViewGroup? ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }
    }

    /**
     * The page counts as loaded once its overlay is gone.
     */
    private fun loaded(activity: MainActivity) = page(activity)?.overlayView?.visibility == View.GONE

    private fun latestItems(): List<String> {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val adapter = dialog.listView.adapter
        return (0 until adapter.count).map { (adapter.getView(it, null, dialog.listView) as TextView).text.toString() }
    }

    @Test
    fun tutorialsSectionShowsTheServedVideosAndATapOpensOne() {
        val activity = dashboard(NavigationIds.tutorials)
        waitFor { loaded(activity) && rows(activity).isNotEmpty() }
        assertFalse((activity.tutorialsRepository() as TutorialRepository).viewModel.loading)
        assertEquals("YOUR_API_KEY", apiKey)
        val row = rows(activity).single()
        assertEquals("Apply icons", (row.getChildAt(1) as TextView).text)
        // Tags are joined with a middle dot.
        assertEquals("nova · setup", (row.getChildAt(2) as TextView).text)
        // A plain YouTube link's thumbnail comes from the image host the setting names.
        waitFor { "/vi/abc/hqdefault.jpg" in paths }
        row.performClick()
        assertEquals(Uri.parse("https://youtu.be/abc?t=5"), shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.data)
    }

    @Test
    fun aFailedLoadKeepsTheListAndEndsLoading() {
        val activity = dashboard(NavigationIds.tutorials)
        waitFor { rows(activity).size == 1 }
        // From here on every response is a 500, and switching away and back triggers a reload.
        status = 500
        activity.selectNavigationItem(NavigationIds.home)
        activity.selectNavigationItem(NavigationIds.tutorials)
        waitFor { !(activity.tutorialsRepository() as TutorialRepository).viewModel.loading && loaded(activity) }
        // The row from the earlier successful load is still shown.
        assertEquals(1, rows(activity).size)
    }

    @Test
    fun youtubeIdsComeFromEachLinkForm() {
        val ids = listOf("https://www.youtube.com/watch?v=a1&t=2", "https://youtu.be/b2", "https://youtube.com/embed/c3?x=1",
            "https://youtube.com/shorts/d4#h", "https://vimeo.com/5").map { TutorialVideo("t", it, 1, emptyList()).extractYoutubeId() }
        assertEquals(listOf("a1", "b2", "c3", "d4", null), ids)
    }

    @Test
    fun changelogDialogListsVersionsAndTheirEntries() {
        val activity = dashboard()
        shadowOf(activity).clickMenuItem(R.string.changelog)
        // Each version heading is followed by its entries, each marked with a bullet.
        assertEquals(listOf("1.1", "• New icons", "• Tutorials section", "1.0", "• First release"), latestItems())
        val unreadable = object : ContextWrapper(activity) {
            override fun getResources(): Resources = object : Resources(activity.assets, activity.resources.displayMetrics, activity.resources.configuration) {
                override fun getXml(id: Int) = throw NotFoundException("no changelog")
            }
        }
        // If the changelog XML cannot be read, kind 2 returns null instead of throwing.
        assertNull(ActionInvoker(2, unreadable).invoke())
    }

    @Test
    fun languageSettingListsTheLocalesAndAppliesTheChosenOne() {
        val activity = dashboard()
        val before = Locale.getDefault()
        try {
            shadowOf(activity).clickMenuItem(R.string.language)
            waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            // Each locale is named in its own language.
            assertEquals(listOf("English", "français", "العربية"), latestItems())
            // A locales file that fails to advance ends the reading instead of retrying for ever.
            val failing = object : XmlResourceParser by activity.resources.getXml(R.xml.locales_config) {
                override fun next(): Int = throw XmlPullParserException("unreadable")
            }
            // The reader runs on a daemon thread and is joined for at most 5 s, so a loop that
            // never ends fails the next assertion instead of hanging the test run.
            val reader = Thread { XmlListParser(ArrayList(), 1).invoke(failing) }.apply { isDaemon = true; start(); join(5000) }
            assertFalse(reader.isAlive)
            // Item 1 is the French entry.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(1)
            assertEquals("fr", Locale.getDefault().language)
            assertEquals("fr", activity.resources.configuration.locales[0].language)
            assertEquals("fr", PrefsHolder(activity).prefs.getString("app_locale", null))
            // Applying the language starts a new MainActivity and finishes this one.
            assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
            assertTrue(activity.isFinishing)
        } finally {
            // The default locale is restored so that later tests keep their own.
            Locale.setDefault(before)
        }
    }
}
