/*
 * Tests for the widgets and setup sections. The widgets section lists shipped components under a
 * header per type. Tapping a component opens it in its editor through a custom address, or
 * explains what is missing. In landscape, previews switch to their landscape images. The setup
 * section lists the editor apps that are not installed and disappears once they all are. Rows are
 * read by their first visible line.
 */
package unnamed

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.app.dashboard.glassify.MainActivity
import dev.ralvirex.frames.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class KustomSectionTest {
    /**
     * The section to open is passed as the `start_nav_item` extra, not chosen after creation. The
     * idle lets that first selection settle.
     */
    private fun dashboard(section: Int) =
        Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("start_nav_item", section)).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }

    private fun page(activity: MainActivity) = activity.fragmentManager.findFragmentById(R.id.fragment_container).view as ViewGroup

    /** Each row's first line: a section header's title or a component's name. */
    private fun rows(list: ViewGroup) = (0 until list.childCount).map { list.getChildAt(it) }
        .map { (it.findViewById<TextView>(R.id.section_title) ?: it.findViewById(R.id.name) ?: it.findViewById(R.id.stat_title)).text.toString() }

    /**
     * Only a package entry is installed. That is enough for the setup check, which looks for the
     * package, not an activity.
     */
    private fun install(vararg packages: String) = packages.forEach {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = it })
    }

    @Test
    fun componentsListShipsAssetsByTypeAndOpensTheirEditor() {
        val activity = dashboard(R.id.widgets)
        val list = page(activity)
        // Rows are filled asynchronously. More than four children means at least the first two
        // types are in.
        waitFor { list.childCount > 4 }
        assertEquals(listOf("Komponents", "battery", "Widgets", "clock big", "Lockscreens", "simple", "Wallpapers", "minimal"), rows(list))
        val app = shadowOf(activity.application)
        // With this on, `startActivity` fails for an intent no installed activity can handle. The
        // editor activity must therefore be installed before the tap.
        app.checkActivities(true)
        // The widget editor is installed: the component opens in it with its kfile:// address.
        val picker = ComponentName("org.kustom.widget", "org.kustom.widget.picker.WidgetPicker")
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
            packageName = picker.packageName
            activities = arrayOf(ActivityInfo().apply { packageName = picker.packageName; name = picker.className })
        })
        // Row 3 is the big clock widget. Its download button opens it in the widget editor.
        list.getChildAt(3).findViewById<View>(R.id.download).performClick()
        val opened = app.nextStartedActivity
        assertEquals(picker, opened.component)
        assertEquals("kfile", opened.data!!.scheme)
        assertEquals("dev.ralvirex.frames.kustom.provider", opened.data!!.authority)
        assertEquals("/widgets/kwgt_clock_big.kwgt", opened.data!!.path)
        // The editor reads the component through the pack's provider: its content form serves the shipped file.
        val served = activity.contentResolver.openInputStream(opened.data!!.buildUpon().scheme("content").build())!!.use { it.readBytes() }
        assertArrayEquals(java.io.File("src/main/assets/widgets/kwgt_clock_big.kwgt").readBytes(), served)
        // The lockscreen editor is missing: the dialog names it and Install opens its store page.
        list.getChildAt(5).findViewById<View>(R.id.download).performClick()
        val required = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("The KLCK app is required", shadowOf(required).message.toString())
        // Checking is switched off so the store intent from the dialog can be started even though
        // no store activity is installed.
        app.checkActivities(false)
        required.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=org.kustom.lockscreen"), app.nextStartedActivity.data)
        // A Komponent has no editor of its own: the Komponents dialog tells where to open it.
        list.getChildAt(1).findViewById<View>(R.id.download).performClick()
        assertEquals("Komponents", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        // A Komponent only shows a dialog, so no activity is started.
        assertNull(app.nextStartedActivity)
    }

    /**
     * In the `land` qualifier, every component except the Komponent shows a landscape preview,
     * that is one wider than tall.
     */
    @Test
    @Config(qualifiers = "land")
    fun landscapeShowsTheLandscapePreviewOfAllButKomponents() {
        val list = page(dashboard(R.id.widgets))
        // Previews sit in the component rows 1, 3, 5 and 7. They are drawables only once their
        // images have loaded.
        val previews = { (1..7 step 2).map { list.getChildAt(it).findViewById<ImageView>(R.id.preview).drawable } }
        waitFor { list.childCount > 4 && previews().all { it is BitmapDrawable } }
        assertEquals(listOf(false, true, true, true), previews().map { it.intrinsicWidth > it.intrinsicHeight })
        // Components equal but for name case and landscape preview stand as one in a set.
        assertEquals(1, setOf(Component(ComponentType.KWGT, "clock", "a", "p", "l1"), Component(ComponentType.KWGT, "Clock", "b", "p", "l2")).size)
    }

    @Test
    fun setupListsMissingKustomAppsAndGoesAwayWhenAllAreThere() {
        val activity = dashboard(R.id.setup)
        val list = page(activity)
        // Exactly two rows: the two editor apps the empty package manager lacks.
        waitFor { list.childCount == 2 }
        assertEquals(listOf("KWGT", "KWGT Pro"), rows(list))
        // Row 1 is the second app. Its button targets that app's own package in the store.
        list.getChildAt(1).findViewById<View>(R.id.required_app_button).performClick()
        assertEquals(
            Uri.parse("https://play.google.com/store/apps/details?id=org.kustom.widget.pro"),
            shadowOf(activity.application).nextStartedActivity.data
        )

        install("org.kustom.widget", "org.kustom.widget.pro")
        val ready = dashboard(R.id.setup)
        // The move to widgets happens after start-up checks, so it is awaited.
        waitFor { ready.currentItemId == R.id.widgets }
        assertNull(ready.bottomNavigation!!.menu.findItem(R.id.setup))
        assertEquals(R.id.widgets, ready.bottomNavigation!!.selectedItemId)
        assertTrue(ready.fragmentManager.findFragmentById(R.id.fragment_container) is ComponentsFragment)
    }
}
