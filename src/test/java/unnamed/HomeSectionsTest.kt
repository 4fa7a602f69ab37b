/*
 * Tests the home list in the main activity on a fixed 411 by 891 dp screen. Rows are told apart by
 * the view ids they contain: a preview image sized from the screen width, an icons preview,
 * counters, required-app rows and app-link rows. Clicking a counter switches navigation, and a
 * required-app button opens a store page. The test then scrolls the list with synthetic drags and
 * rebinds a link row with and without an image.
 */
package unnamed

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import java.time.Duration
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dashboard.glassify.MainActivity
import dev.ralvirex.frames.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class HomeSectionsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Pinning width and height makes the computed preview height and the scroll positions
     * repeatable.
     */
    @Config(qualifiers = "w411dp-h891dp")
    @Test fun homeListShowsPreviewCountersRequiredAppsAndAppLinks() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.another" })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.contentView.getChildAt(0) as RecyclerView
        val adapter = home.adapter as HomeAdapter
        // The app list is filled later, so the test sleeps 20 ms and idles the main looper, up to
        // 500 times (about ten seconds), until moreApps is non-empty.
        for (i in 0 until 500) if (adapter.moreApps.isEmpty()) { Thread.sleep(20); idle() }
        val rows = (0 until home.childCount).map { home.getChildAt(it) }
        fun text(view: View, id: Int) = view.findViewById<TextView>(id)?.text?.toString()

        val preview = rows.first { it.findViewById<View>(R.id.preview_image) != null }.findViewById<ImageView>(R.id.preview_image)
        val res = activity.resources
        // The card width is the screen width minus both horizontal paddings minus the gap, halved
        // for two columns. The preview is 4/3 of that width. Integer division runs left to right,
        // so width / 2 is truncated before the multiplication by 4.
        val width = res.displayMetrics.widthPixels - 2 * res.getDimensionPixelSize(DimenRes.home_cards_container_padding_horizontal) -
            res.getDimensionPixelSize(DimenRes.home_cards_gap)
        assertEquals(width / 2 * 4 / 3, preview.layoutParams.height)
        assertEquals(4, rows.first { it.findViewById<View>(R.id.icons_preview) != null }.findViewById<ViewGroup>(R.id.icons_preview).childCount)

        val counters = rows.filter { it.findViewById<View>(R.id.count) != null }
        // Counters are compared in row order, so counters[2] is the required-apps counter clicked
        // next.
        assertEquals(listOf("4" to "Icons", "1" to "Installed apps", "2" to "Required apps"), counters.map { text(it, R.id.count) to text(it, R.id.title) })
        counters[2].performClick()
        idle()
        // Once the posted work runs, the click selects the setup destination in the activity's
        // navigation.
        assertEquals(KuperNavigationIds.setup, activity.currentItemId)

        val required = rows.filter { it.findViewById<View>(ViewIds.required_app_button) != null }
        assertEquals(listOf("KWGT", "KWGT Pro"), required.map { text(it, ViewIds.stat_title) })
        required[0].findViewById<View>(ViewIds.required_app_button).performClick()
        // The first required app's button starts a view of its store page, read back as the next
        // started activity.
        assertEquals("https://play.google.com/store/apps/details?id=org.kustom.widget", shadowOf(app).nextStartedActivity.dataString)

        val links = rows.filter { it.findViewById<View>(R.id.description) != null }
        assertEquals(listOf("Another app", "Developer website"), links.map { text(it, R.id.title) })
        // Exactly one pinned app is expected, and it carries the open-app action icon.
        assertEquals(R.drawable.ic_open_app, adapter.getPinnedApps().single().actionIcon)
        assertTrue(links.all { it.findViewById<ImageView>(R.id.icon).drawable != null })
        links[1].performClick()
        val opened = shadowOf(app).nextStartedActivity
        // Clicking the website row starts an ACTION_VIEW for its address.
        assertEquals(Intent.ACTION_VIEW to "https://developer.example", opened.action to opened.dataString)

        // The rows run past the screen at their own height; drags scroll the last one into view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val last = rows.last { it.visibility == View.VISIBLE }
        assertTrue(last.height > 0 && last.bottom > home.height)
        // Each drag is a down, a short 50-pixel move, a move to the target and an up, all at x 100
        // with event time 0.
        fun drag(from: Float, to: Float) = listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to from - 50, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
            .forEach { (action, y) -> home.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0)) }
        // Up to 20 upward drags of 600 pixels each, stopping as soon as the list can no longer
        // scroll down.
        repeat(20) { if (home.canScrollVertically(1)) drag(700f, 100f) }
        // At the end, the last row's bottom lines up exactly with the list's bottom edge.
        assertTrue(last.top >= home.scrollY && last.bottom == home.scrollY + home.height)
        // One huge downward drag overshoots the top, and the scroll is clamped back to 0.
        drag(100f, 100000f)
        assertEquals(0, home.scrollY)

        // A link row bound to an app without an image hides it, and shows it again bound to one with.
        val website = adapter.items.indexOfFirst { it.title == "Developer website" }
        val withImage = adapter.items[website]
        val holder = AppLinkHolder(links[1])
        // copy with a null icon keeps every other field, so the image is the only thing that
        // differs between the two binds.
        adapter.items[website] = withImage.copy(icon = null)
        adapter.onBindViewHolder(holder, rows.indexOf(links[1]))
        assertEquals(View.GONE, links[1].findViewById<View>(R.id.image).visibility)
        adapter.items[website] = withImage
        adapter.onBindViewHolder(holder, rows.indexOf(links[1]))
        assertEquals(View.VISIBLE, links[1].findViewById<View>(R.id.image).visibility)
    }
}
