/*
 * Robolectric tests that drive the dashboard's request, fixes, icons and apply sections through
 * real taps and dialogs, and check what each hands on. Each test builds a `MainActivity` with
 * `dashboard`, finds the shown fragment with `page`, and locates rows by their visible text.
 * Background work is awaited by idling the main looper in `waitFor`. Two kinds of shared state are
 * reset between runs. The in-memory store lists on `BillingClientCore` are cleared after every
 * test. The fixes test points the `frames.api.base` system property at a local HTTP server, then
 * restores the property.
 */
package unnamed

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dashboard.glassify.MainActivity
import com.sun.net.httpserver.HttpServer
import dev.ralvirex.blueprint.ui.activities.IconsCategoryActivity
import dev.ralvirex.frames.R
import java.net.InetSocketAddress
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class IconRequestTest {
    /**
     * A getter, so each use reads the application of the test that is running rather than one
     * captured at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The store product and purchase lists sit on `BillingClientCore` itself and outlive a test.
     * Without this, a purchase added in one test would already be owned in the next.
     */
    @After
    fun clearStore() {
        BillingClientCore.storeProducts.clear()
        BillingClientCore.storePurchases.clear()
    }

    /**
     * Runs every task already posted to the main looper. Results that background threads post
     * there are seen only after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until cond holds (background threads post their results there). */
    private fun waitFor(cond: () -> Boolean) {
        // Up to 250 rounds with a 20 ms sleep, so about five seconds before it fails. The
        // condition is checked right after each idle, so it sees anything just posted.
        repeat(250) { idle(); if (cond()) return; Thread.sleep(20) }
        throw AssertionError("timed out")
    }

    /**
     * `setup()` takes the activity through create, start and resume. The section switch that
     * follows posts work, which the idle runs before the activity is returned.
     */
    private fun dashboard(section: Int, intent: Intent? = null): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        activity.selectNavigationItem(section)
        idle()
        return activity
    }

    /**
     * Whatever fragment currently fills the container, which changes with each
     * `selectNavigationItem`.
     */
    private fun page(activity: MainActivity) = activity.fragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * A row is the parent of the first `TextView` whose text equals the name exactly. Two rows
     * with the same label would both resolve to the first one.
     */
    private fun row(activity: MainActivity, name: String) =
        page(activity)!!.view!!.findViewsOfType<TextView>().first { it.text == name }.parent as View

    /**
     * Reads the message of the latest dialog shown. It is null when that dialog has no message.
     */
    private fun message(): String? = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message?.toString()

    /**
     * A launchable app needs three things: an installed package, an activity named `<pkg>.Main`,
     * and a MAIN/LAUNCHER filter on it. The label is set non-localized so the row text is exactly
     * `label`.
     */
    private fun installApp(pkg: String, label: String) {
        val component = ComponentName(pkg, "$pkg.Main")
        val info = PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        }
        shadowOf(app.packageManager).installPackage(info)
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * Covers one pass through the request screen. Only unthemed launchable apps are listed. The
     * FAB refuses an empty selection. A second tap selects a different app instead of adding it. A
     * send shares the appfilter line for the chosen app.
     */
    @Test
    fun requestListsUnthemedAppsAndHandsTheSelectionOn() {
        installApp("com.example.maps", "Maps")
        installApp("com.android.settings", "Settings")
        installApp("com.example.notes", "Notes")
        val activity = dashboard(R.id.request)
        val adapter = (page(activity) as RequestFragment).requestAdapter
        // The list is filled off the main thread, so the adapter stays empty until its result is
        // posted.
        waitFor { adapter.items.isNotEmpty() }
        assertEquals(app.getString(R.string.send), activity.fab!!.text)
        val packages = adapter.items.map { it.packageName }
        assertTrue("com.example.maps" in packages)
        // The settings app is installed and launchable like the other two, yet it must not be
        // offered.
        assertTrue("com.android.settings" !in packages)
        activity.fab!!.performClick()
        assertEquals(app.getString(R.string.no_selected_apps_content), message())
        val maps = adapter.items.first { it.packageName == "com.example.maps" }
        row(activity, "Maps").performClick()
        assertEquals(listOf(maps), adapter.selectedItems)
        assertTrue(row(activity, "Maps").isActivated)
        // Selecting Notes replaces Maps rather than joining it, as the next two checks show: the
        // selection is only Notes, and Maps loses its activated state.
        row(activity, "Notes").performClick()
        assertEquals(listOf("Notes"), adapter.selectedItems.map { it.name })
        assertTrue(row(activity, "Notes").isActivated && !row(activity, "Maps").isActivated)
        // The second tap lands while the first send is still running, so it shows the in-progress
        // dialog instead of starting another send.
        activity.fab!!.performClick()
        activity.fab!!.performClick()
        assertEquals(app.getString(R.string.request_in_progress_content), message())
        // The selection is emptied once the send has finished, which is when the share intent has
        // been started.
        waitFor { adapter.selectedItems.isEmpty() }
        // The started activity is a chooser. The real share intent rides inside it as
        // `EXTRA_INTENT`.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // For Notes, the shared text is a comment line with the app's label, then an `item` with
        // the launcher component and a drawable name, here the lower-cased label `notes`.
        assertEquals("<!-- Notes -->\n<item component=\"ComponentInfo{com.example.notes/com.example.notes.Main}\" drawable=\"notes\" />", share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(app.getString(R.string.request_upload_success_content), message())
    }

    /**
     * Refreshing rows one at a time is limited to 15 selection changes. Starting from one selected
     * row, selecting rows 0–15 changes 15 rows, so only those are rebound. Clearing all 16 is past
     * 15, so every row is rebound. Both runs are repeated with the checkbox shown and hidden.
     */
    @Test
    fun selectionRefreshesOnlyChangedRowsAndAllPast15Changes() {
        // Twenty rows: names `App 0`…`App 19`, packages `p0`…`p19`.
        val apps = (0 until 20).map { TableSpec("App $it", "p$it", "p$it.Main", null) }
        for (multi in listOf(false, true)) {
            // `count()` decides checkbox mode. A value of 1 shows the boxes and 0 hides them. The
            // adapter is made lazily from `this` so it is bound to this host.
            val host = object : ItemProvider {
                override val requestAdapter by lazy { ActionInvoker(15, this).invoke() as AppRequestAdapter }
                override fun count() = if (multi) 1 else 0
            }
            val adapter = host.requestAdapter.also { it.items = apps }
            val list = RecyclerView(app).also { it.adapter = adapter }
            val box = { i: Int -> list.getChildAt(i).findViewById<android.widget.CheckBox>(R.id.checkbox) }
            val name = { i: Int -> list.getChildAt(i).findViewById<TextView>(R.id.name) }
            // Boxes are `VISIBLE` only when the host's count is 1, and `GONE` otherwise.
            assertEquals(if (multi) View.VISIBLE else View.GONE, box(0).visibility)
            // A click still checks the box when it is hidden, so the selection logic is the same
            // in both modes.
            list.getChildAt(0).performClick()
            assertTrue(box(0).isChecked)
            // Row 19 is written directly. It shows the old name again only if the adapter rebinds
            // that row.
            name(19).text = "unchanged"
            // The selection grows from row 0 to rows 0–15, which is 15 changes. Row 19 is not
            // among them and keeps "unchanged".
            adapter.updateItems(ArrayList(apps.subList(0, 16)))
            assertTrue(box(15).isChecked && !box(16).isChecked)
            assertEquals("unchanged", name(19).text)
            // Clearing 16 selected rows is 16 changes, one past the limit. The whole list is
            // refreshed, so row 19 gets its name back.
            adapter.updateItems(arrayListOf())
            assertTrue((0 until 20).none { box(it).isChecked })
            assertEquals("App 19", name(19).text)
        }
    }

    /**
     * A purchase counts only once the store lists it. The first buy, with no purchase in the
     * store, leaves the count at 0. The second adds one request, and sending it uses that request
     * up again.
     */
    @Test
    fun boughtRequestsAreAddedOnlyWhenTheStoreReportsThePurchase() {
        // The only product the fake store offers: an in-app item with id `1_icon`.
        BillingClientCore.storeProducts.add(BillingProduct("""{"productId":"1_icon","type":"inapp","title":"1 Icon (App)","price":"1 €"}"""))
        installApp("com.example.maps", "Maps")
        installApp("com.example.notes", "Notes")
        val activity = dashboard(R.id.request)
        val fragment = page(activity) as RequestFragment
        // Products load in the background. The buy flow needs them in the view model before
        // `buyRequests` can offer one.
        waitFor { activity.billingViewModel().products["inapp"]?.isNotEmpty() == true }
        // Opens the buy dialog, confirms it, and runs whatever the confirmation posted.
        val buy = {
            fragment.buyRequests()
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
        }
        buy()
        assertEquals(0, PrefsHolder(app).requestPurchaseCount())
        waitFor { fragment.requestAdapter.items.isNotEmpty() }
        val box = { name: String -> row(activity, name).findViewsOfType<android.widget.CheckBox>().single() }
        // With no paid requests, the row checkboxes stay hidden.
        assertEquals(View.GONE, box("Maps").visibility)
        // From here on, the store reports `1_icon` as bought with a purchase token.
        BillingClientCore.storePurchases.add(BillingState("1_icon", "inapp", "token"))
        buy()
        // The count is raised asynchronously after the store answers, so it is polled.
        waitFor { PrefsHolder(app).requestPurchaseCount() == 1 }
        assertEquals(app.getString(R.string.purchase_success_content), message())
        assertEquals(View.VISIBLE, box("Maps").visibility)
        row(activity, "Maps").performClick()
        // With one paid request, clicking Notes after Maps leaves Maps as the only selection.
        row(activity, "Notes").performClick()
        assertEquals(listOf("Maps"), fragment.requestAdapter.selectedItems.map { it.name })
        // Sending the selection uses up the paid request. The count returns to 0 and the
        // checkboxes hide again.
        activity.fab!!.performClick()
        waitFor { PrefsHolder(app).requestPurchaseCount() == 0 }
        assertEquals(View.GONE, box("Maps").visibility)
    }

    /**
     * Fix requests go to a local server. Each must carry a note for every icon. A server failure
     * counts nothing against the quota. A success posts the selected icons, raises `icons_used`
     * and clears the selection. After that, the FAB reports a cooldown until `window_start` is
     * more than a day old.
     */
    @Test
    fun fixRequestsNeedNotesPostTheIconsAndCountAgainstTheWindow() {
        // Request bodies the server accepted, in arrival order. The handler thread writes them
        // while the test thread reads them.
        val bodies = ArrayList<JSONObject>()
        // The status every later response gets. The handler reads it at each request, so changing
        // it between submits switches success and failure.
        var code = 200
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = JSONObject(exchange.requestBody.readBytes().decodeToString())
            // Only bodies sent with an `x-api-key` header are recorded. Each request still gets
            // the current status code.
            synchronized(bodies) { if (exchange.requestHeaders.getFirst("x-api-key") != null) bodies.add(body) }
            exchange.sendResponseHeaders(code, -1)
            exchange.close()
        }
        server.start()
        val base = System.getProperty("frames.api.base")
        // Port 0 asked the system for a free port, so the real one is read back from the running
        // server.
        System.setProperty("frames.api.base", "http://127.0.0.1:${server.address.port}")
        try {
            val activity = dashboard(R.id.request).also { it.selectNavigationItem(R.id.request_fixes); idle() }
            assertEquals(View.VISIBLE, activity.fab!!.visibility)
            val fragment = page(activity) as FixesFragment
            val state = app.getSharedPreferences("icons_fix_state", 0)
            // Taps the FAB and fills every note field of the dialog with `note`. The field at
            // index `blank` is left empty, and -1 leaves none empty. It then confirms and returns
            // the fields so their errors can be checked.
            val submit = { note: String, blank: Int ->
                activity.fab!!.performClick()
                val dialog = ShadowAlertDialog.getLatestAlertDialog()
                val edits = dialog.window!!.decorView.findViewsOfType<EditText>()
                edits.forEachIndexed { i, edit -> edit.setText(if (i == blank) "" else note) }
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                edits
            }
            // Nothing is selected yet, so the FAB only explains that fixes must be chosen.
            activity.fab!!.performClick()
            assertEquals(app.getString(R.string.no_selected_fixes_content), message())
            fragment.items.forEach(fragment::onItemClick)
            // An empty note puts an error on that field. The wait that follows checks that no
            // request was sent.
            assertNotNull(submit("x", 1)[1].error)
            Thread.sleep(200)
            assertTrue(bodies.isEmpty())
            // From here the server answers 500 until the code is set back to 200.
            code = 500
            fragment.onItemClick(fragment.items[1])
            submit("again", -1)
            waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error) }
            // A failed upload leaves the used count where it was.
            assertEquals(0, state.getInt("icons_used", 0))
            code = 200
            fragment.items.forEach(fragment::onItemClick)
            // The note is sent without its surrounding spaces, as `wrong colour` in the check
            // below.
            submit("  wrong colour ", -1)
            waitFor { state.getInt("icons_used", 0) == 4 }
            val sent = bodies.last()
            assertEquals("frames", sent.getString("app"))
            val items = sent.getJSONArray("items")
            assertEquals(3, items.length())
            // The first posted item carries the icon's resource name under `package`, together
            // with the trimmed note.
            assertEquals("ic_open_app" to "wrong colour", items.getJSONObject(0).let { it.getString("package") to it.getString("note") })
            assertEquals(app.getString(R.string.fixes_upload_success_content), message())
            val rows = fragment.view!!.findViewsOfType<TextView>()
            // Rows show icon names with underscores turned into spaces.
            assertEquals(listOf("ic open app", "ic download", "ic share", "ic rate"), rows.map { it.text.toString() })
            assertTrue(rows.all { it.compoundDrawablesRelative[0] != null })
            // A successful upload empties the selected-icons state.
            assertNull(activity.fixes.selectedIcons().current<List<Any>>()?.firstOrNull())
            // A new selection is made after the quota was used. This tap shows the cooldown
            // message instead of the submit dialog.
            fragment.onItemClick(fragment.items[0])
            activity.fab!!.performClick()
            assertEquals(app.getString(R.string.fixes_cooldown_content), message())
            // Moving the window start 25 hours into the past ends the cooldown, and the next FAB
            // tap opens the submit dialog again.
            state.edit().putLong("window_start", System.currentTimeMillis() - 25 * 3600_000L).apply()
            activity.fab!!.performClick()
            assertEquals(app.getString(R.string.fixes_submit), ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).text)
        } finally {
            server.stop(0)
            // Puts back the property exactly as it was, cleared if it was unset, so other tests
            // don't talk to this closed port.
            if (base == null) System.clearProperty("frames.api.base") else System.setProperty("frames.api.base", base)
        }
    }

    /**
     * The first category opens the icon list. When the dashboard is started by the icon-pick
     * action, it asks for a result instead and passes the tapped icon back. The icon-shape choice
     * is stored under `icon_shape` and changes how icons are clipped.
     */
    @Test
    fun iconShapeChoiceIsSavedAndCategoriesOpenTheirIcons() {
        val activity = dashboard(R.id.icons)
        val categories = page(activity) as CategoriesFragment
        assertEquals("Apps", (categories.items[0] as IconsCategory).title)
        categories.onItemClick(categories.items[0])
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(IconsCategoryActivity::class.java.name, opened.component!!.className)
        // The pick-icon action must resolve to the dashboard itself, which is what launchers use
        // to start the picker.
        val pick = Intent("org.adw.launcher.icons.ACTION_PICK_ICON")
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(pick, 0)!!.activityInfo.name)
        // A second dashboard, started with the pick intent, is put in picker mode.
        val picker = dashboard(R.id.icons, pick)
        (page(picker) as CategoriesFragment).let { it.onItemClick(it.items[1]) }
        // In picker mode, a category is started for a result with request code 1 rather than just
        // opened.
        val asked = shadowOf(picker).nextStartedActivityForResult
        assertEquals(1, asked.requestCode)
        // A tapped icon goes back to the launcher by name, with its picture.
        val chooser = Robolectric.buildActivity(IconsCategoryActivity::class.java, asked.intent).setup().get()
        chooser.window.decorView.findViewsOfType<ImageView>().first().performClick()
        // The chooser's result is fed back to the picker. The picker then sets its own result with
        // the icon name and a bitmap under `icon`.
        shadowOf(picker).receiveResult(asked.intent, android.app.Activity.RESULT_OK, shadowOf(chooser).resultIntent)
        val picked = shadowOf(picker).resultIntent
        assertEquals("ic_share", picked.getStringExtra("icon_name"))
        assertEquals(0xFF3949AB.toInt(), picked.getParcelableExtra<android.graphics.Bitmap>("icon")!!.getPixel(12, 12))

        val icons = Robolectric.buildActivity(IconsCategoryActivity::class.java, opened).setup().get()
        // Each pair is a shape index and the expected corner radius as a fraction of the icon
        // width. A radius of 0.5 clips to a circle. A null means the icon is not clipped at all.
        for ((shape, radius) in listOf(2 to 0f, 1 to .5f, 3 to .25f, 0 to null)) {
            shadowOf(icons).clickMenuItem(R.string.icon_shape)
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            // The dialog opens with the saved shape already checked, so before the first pass it
            // shows the default 0.
            assertEquals(PrefsHolder(icons).prefs.getInt("icon_shape", 0), dialog.listView.checkedItemPosition)
            dialog.listView.setItemChecked(shape, true)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals(shape, PrefsHolder(icons).prefs.getInt("icon_shape", 0))
            val icon = icons.window.decorView.findViewsOfType<ImageView>().first()
            val outline = android.graphics.Outline().also { icon.outlineProvider.getOutline(icon, it) }
            // The radius is divided by the width so the check does not depend on the icon's pixel
            // size.
            assertEquals(radius, if (icon.clipToOutline) outline.radius / icon.width else null)
        }
    }

    /**
     * With no supported launcher installed, the apply screen offers an app that makes shortcuts.
     * Once two launchers are installed, no dialog appears. Installed launchers get full-strength
     * text and untinted icons. A tap either sends that launcher's apply-theme intent or opens the
     * launcher itself.
     */
    @Test
    fun applyListsLaunchersAndOffersShortcutsWithoutOne() {
        var activity = dashboard(R.id.apply)
        // No launcher is installed yet, so opening the apply section shows this dialog right away.
        assertEquals(app.getString(R.string.no_compatible_launcher_content), message())
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming opens a store page whose link ends with the shortcut app's package id.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.endsWith("id=com.momocode.shortcuts"))
        for (action in listOf("org.adw.launcher.THEMES", "com.novalauncher.THEME"))
            assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(Intent(action), 0)!!.activityInfo.name)
        // Package names come from the `Launcher` entries, so rows match these installs.
        installApp(Launcher.NOVA.packageName, "Nova")
        installApp(Launcher.NIAGARA.packageName, "Niagara")
        // Without the reset, the earlier dialog would still be returned as the latest one.
        ShadowAlertDialog.reset()
        activity = dashboard(R.id.apply)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        val list = page(activity)!!.view as RecyclerView
        val names = list.findViewsOfType<TextView>()
        val alpha = { name: String -> Color.alpha(names.first { it.text == name }.currentTextColor) }
        // A launcher that is not installed has its name drawn with a lower text alpha.
        assertTrue(alpha("Nova") > alpha("Lawnchair"))
        // Each launcher's icon is a drawable of its own: only the missing ones are drawn grey.
        val icon = { name: String -> (names.first { it.text == name }.parent as View).findViewsOfType<ImageView>().single() }
        waitFor { names.all { (it.parent as View).findViewsOfType<ImageView>().single().drawable != null } }
        // Icons are loaded asynchronously, hence the wait above. Rows 1–2 are installed and rows
        // 3–4 are not, and only the latter carry a colour filter.
        assertEquals(listOf(false, false, true, true), listOf("Nova", "Niagara", "Lawnchair", "Smart").map { icon(it).drawable.colorFilter != null })
        // The first launcher is themed by an explicit apply action. Its extra names this app's
        // package as the icon pack.
        names.first { it.text == "Nova" }.let { (it.parent as View).performClick() }
        val apply = shadowOf(activity).nextStartedActivity
        assertEquals("com.teslacoilsw.launcher.APPLY_ICON_THEME" to app.packageName,
            apply.action to apply.getStringExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE"))
        // The second launcher gets no apply action. The test only checks that an activity in its
        // own package is started.
        names.first { it.text == "Niagara" }.let { (it.parent as View).performClick() }
        assertEquals(Launcher.NIAGARA.packageName, shadowOf(activity).nextStartedActivity.component?.packageName)
    }

    /**
     * Pre-order walk: the view itself, then each child's subtree in child order, so the first
     * matching view is the top-most, left-most one.
     */
    private fun View.allViews(): List<View> =
        listOf(this) + if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).allViews() } else emptyList()

    /**
     * `reified` keeps the element type at run time, which `filterIsInstance` needs to filter by
     * class.
     */
    private inline fun <reified T : View> View.findViewsOfType(): List<T> = allViews().filterIsInstance<T>()
}
