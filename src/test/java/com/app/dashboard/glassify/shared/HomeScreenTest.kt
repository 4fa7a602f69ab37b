/*
 * Robolectric tests of the dashboard home screen. They check the five action cards and their
 * layout, that the card clicks open sections or the review link, and the About page's
 * locale-dependent links, support mail and fixes intent. They also check the Discover section:
 * fetched from the server set in frames.api.base, cached raw in NetworkConfig, filtered,
 * localized, and kept when a reload is bad. Because that cache is static, tests clear it before
 * and after use.
 */
package com.app.dashboard.glassify.shared

import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.app.dashboard.glassify.MainActivity
import com.selnodor.sharedmode.NetworkConfig
import com.sun.net.httpserver.HttpServer
import dev.ralvirex.frames.R
import java.net.InetSocketAddress
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.HomeCardItem
import unnamed.NavigationIds
import unnamed.SupportFragment

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /**
     * Depth-first list of this view and all its descendants, each parent before its children, so
     * order follows the layout.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private fun MainActivity.grid() = findViewById<HomeActionCardsView>(R.id.home_action_cards_view)

    private fun View.cards() = all().filter { it.id == R.id.card_view }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.headers() = all().filter { it.id == R.id.section_title }.map { (it as TextView).text.toString() }

    /**
     * Text views without an id. On the grid the assertions expect only Discover captions here.
     */
    private fun View.captions() = all().filterIsInstance<TextView>().filter { it.id == View.NO_ID }.map { it.text.toString() }

    /** Earlier tests' starts may have cached a response from their own server. */
    private fun clearDiscoverCache() =
        NetworkConfig::class.java.getDeclaredField("cachedDiscoverResponse").apply { isAccessible = true }.set(null, null)

    /**
     * Each call consumes one started activity from Robolectric's queue and returns null when the
     * queue is empty.
     */
    private fun nextUrl() = shadowOf(app).nextStartedActivity?.dataString

    @Test fun cardGridShowsTheFiveActionCardsInRowsOfTwoSpans() {
        val grid = start().grid()
        // Each grid child is a row. Counts of 1, 2 and 2 put Icons alone, then two pairs, five
        // cards in all.
        assertEquals(listOf(1, 2, 2), (0 until grid.childCount).map { (grid.getChildAt(it) as ViewGroup).childCount })
        val cards = grid.cards().take(5)
        assertEquals(listOf("Icons", "Wallpapers", "Request icons", "Rate the app", "Tutorials"), cards.map { it.text(R.id.card_title) })
        assertEquals(app.getString(R.string.home_card_icons_subtitle), cards[0].text(R.id.card_subtitle))
        // The Icons card is informational: it has no click listener and no foreground. The other
        // four are clickable and show icons.
        assertFalse(cards[0].hasOnClickListeners())
        assertNull(cards[0].foreground)
        assertTrue(cards.drop(1).all { it.isClickable && it.findViewById<ImageView>(R.id.card_icon).drawable != null })
        assertEquals(app.getString(R.string.home_card_tutorials_subtitle), cards[4].text(R.id.card_subtitle))
        // A wrapper that changes only the package name, showing that the Icons subtitle is chosen
        // by package.
        val darkify = object : ContextWrapper(app) { override fun getPackageName() = "com.example.app.darkifysolid" }
        assertEquals(app.getString(R.string.home_card_icons_subtitle_darkify), (AppConfig.getHomeActionItems(darkify)[0] as HomeCardItem).card.subtitle)
    }

    @Test fun cardClicksOpenTheirSectionsAndTheReviewFlow() {
        val activity = start()
        val cards = activity.grid().cards()
        // Card indexes 1, 2 and 4 are Wallpapers, Request icons and Tutorials. Each click switches
        // the current section.
        for ((card, section) in listOf(1 to NavigationIds.wallpapers, 2 to NavigationIds.request, 4 to NavigationIds.tutorials)) {
            cards[card].performClick()
            idle()
            assertEquals(section, activity.currentItemId)
        }
        // Cleared so that nextUrl reads the intent from the review click.
        shadowOf(app).clearNextStartedActivities()
        cards[3].performClick()
        idle()
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", nextUrl())
    }

    @Test fun discoverIsFetchedThenCachedFilteredAndReplaced() {
        val other = "https://play.google.com/store/apps/details?id=other.app"
        // Builds one Discover item: a link, an optional image, and per-language text with a title.
        fun entry(link: String, image: String?, lang: String = "en", title: String = "Other") =
            "{\"link\":\"$link\"" + (image?.let { ",\"image\":\"$it\"" } ?: "") + ",\"text\":{\"$lang\":{\"title\":\"$title\"}}}"
        // Three items: one linking another app with an image, one whose link carries this app's
        // own package, and one with no image. Only the first survives.
        val body = "{\"items\":[" + listOf(entry(other, "http://127.0.0.1:9/a.png"), entry("https://x.example/?id=${app.packageName}", "i"),
            entry("https://x.example/none", null)).joinToString(",") + "]}"
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/discover/") { exchange ->
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
        val base = System.getProperty("frames.api.base")
        System.setProperty("frames.api.base", "http://127.0.0.1:${server.address.port}")
        val locale = Locale.getDefault()
        // Cleared so the first start has to fetch from this test's server.
        clearDiscoverCache()
        try {
            val fetched = start().grid()
            // Polls up to 500 times, 20 ms apart (about 10 s), draining the main looper between
            // checks until the Discover header shows.
            for (i in 0 until 500) if (!fetched.headers().contains("Discover")) { Thread.sleep(20); idle() }
            assertEquals(body, NetworkConfig.cachedDiscoverResponse)
            // Without any waiting, the second start already shows Discover, so it is built from
            // the cached response.
            val activity = start()
            val grid = activity.grid()
            assertEquals(listOf("Discover"), grid.headers())
            // drop(5) skips the action cards. A single remaining card shows that the other two
            // items were filtered out.
            val card = grid.cards().drop(5).single()
            assertEquals(View.VISIBLE, card.findViewById<View>(R.id.card_image).visibility)
            assertEquals(View.VISIBLE, card.findViewById<View>(R.id.card_ad_badge).visibility)
            assertEquals(listOf("Other"), grid.captions())
            shadowOf(app).clearNextStartedActivities()
            card.performClick()
            assertEquals(other, nextUrl())
            // Under French, the item with only English text still shows Other and the French item
            // shows Autre. Both keep their card.
            Locale.setDefault(Locale.FRENCH)
            grid.loadDiscoverItems("{\"items\":[" + entry(other, "i") + "," + entry(other, "i", "fr", "Autre") + "]}")
            assertEquals(listOf("Discover"), grid.headers())
            assertEquals(listOf("Other", "Autre"), grid.captions())
            val count = grid.all().size
            // Broken JSON, a missing items array, or only an own-package item each leave the view
            // count unchanged, so the earlier section stays.
            for (bad in listOf("{", "{\"other\":[]}", "{\"items\":[" + entry("https://x.example/?id=${app.packageName}", "i") + "]}")) {
                grid.loadDiscoverItems(bad)
                assertEquals(count, grid.all().size)
            }
        } finally {
            Locale.setDefault(locale)
            server.stop(0)
            if (base == null) System.clearProperty("frames.api.base") else System.setProperty("frames.api.base", base)
            clearDiscoverCache()
        }
    }

    @Test fun aboutPageOpensLegalPagesInTheLanguageAtClickTimeFixesAndSupportMail() {
        // The controller is kept so the fixes intent can later be delivered to this same activity.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(activity).clickMenuItem(R.string.about_app)
        idle()
        val page = activity.fragmentManager.findFragmentById(R.id.fragment_container) as SupportFragment
        val rows = (page.view as ViewGroup).all().filterIsInstance<TextView>()
        assertEquals(listOf("About the app", "Privacy policy", "Terms of use", "Request fixes", "Contact support"), rows.map { it.text.toString() })
        val locale = Locale.getDefault()
        try {
            // The locale changes between clicks and each URL follows it, showing that the language
            // is read at click time: Arabic for About, English for the legal pages.
            Locale.setDefault(Locale("ar"))
            rows[0].performClick()
            assertEquals("https://developer.example/_pages/about/glassify-icons/about-ar.html", nextUrl())
            Locale.setDefault(Locale.ENGLISH)
            rows[1].performClick()
            assertEquals("https://developer.example/_pages/legal/icon-packs/privacy-policy-android.html", nextUrl())
            rows[2].performClick()
            assertEquals("https://developer.example/_pages/legal/icon-packs/terms-of-use-android.html", nextUrl())
        } finally {
            Locale.setDefault(locale)
        }
        // Registers a mailto SENDTO handler so the support intent resolves in the test.
        shadowOf(app.packageManager).addIntentFilterForActivity(activity.componentName, IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto"); addCategory(Intent.CATEGORY_DEFAULT) })
        rows[4].performClick()
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(AppConfig.SUPPORT_EMAIL, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals(AppConfig.SUPPORT_EMAIL_SUBJECT, mail.getStringExtra(Intent.EXTRA_SUBJECT))
        rows[3].performClick()
        val fixes = shadowOf(app).nextStartedActivity
        // The flags make the running dashboard receive the intent. Delivering it through newIntent
        // switches to the fixes section.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, fixes.flags)
        controller.newIntent(fixes)
        idle()
        assertEquals(NavigationIds.request_fixes, activity.currentItemId)
    }
}
