/*
 * Runs the dashboard activity under Robolectric and controls what the store reports through static
 * state on AppUpdateManager and BillingClientCore, which is reset after each test. The tests cover
 * the rating prompt, the review flow, the update flow, the donate and purchase dialogs, product
 * row text and query rules, and the share picker. The rating shared preferences carry counts and
 * flags from one launch to the next, so the order of launches within a test matters. URLs that
 * were opened are found by draining the application's queue of started activities.
 */
package unnamed

import android.app.AlertDialog
import android.app.Application
import android.content.ComponentName
import android.content.DialogInterface
import android.content.IntentFilter
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.dashboard.glassify.MainActivity
import dev.ralvirex.blueprint.ui.activities.BlueprintActivity
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import dev.ralvirex.frames.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Locale
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
class StoreServicesTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The getter reopens the preferences on every use, so values written by the activity are
     * always seen.
     */
    private val rating get() = app.getSharedPreferences("rating_prefs", Context.MODE_PRIVATE)
    private val storePage = "https://play.google.com/store/apps/details?id=dev.ralvirex.frames"

    @After
    fun reset() {
        // Store state is static and outlives a test, so it is put back to these defaults before
        // the next test.
        AppUpdateManager.storeVersionCode = -1L
        AppUpdateManager.allowedUpdateTypes = setOf(0, 1)
        BillingClientCore.storeProducts.clear()
        BillingClientCore.storePurchases.clear()
    }

    /**
     * The last argument is raw JSON spliced into the object, so callers pass either a price member
     * or an offers array.
     */
    private fun product(id: String, type: String, title: String, price: String) =
        BillingProduct("{\"productId\":\"$id\",\"type\":\"$type\",\"title\":\"$title\",$price}")

    private fun latest() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Starts the dashboard as the app does and lets its 300 ms rating post run. */
    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return activity
    }

    /**
     * Pulls started activities until the queue is empty and keeps their data strings. Because
     * calling it also clears earlier entries, tests use it to start from an empty queue.
     */
    private fun startedUrls(): List<String> =
        generateSequence { shadowOf(app).nextStartedActivity }.mapNotNull { it.dataString }.toList()

    @Test
    fun ratingPromptAlternatesShowsStarsAndStopsOnceAcknowledged() {
        // The first launch of a cycle shows nothing, while the second launch shows the prompt.
        start()
        assertEquals(0, ShadowDialog.getShownDialogs().size)
        val activity = start()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Enjoying ${activity.getString(R.string.app_name)}? Rate it", dialog.findViewById<TextView>(R.id.tvTitle).text)
        val stars = listOf(R.id.imgStar1, R.id.imgStar2, R.id.imgStar3, R.id.imgStar4, R.id.imgStar5).map { dialog.findViewById<ImageView>(it) }
        // Tapping the third star, index 2, tints stars 0 to 2 with the accent color and the rest
        // with the inactive color, which the loop checks.
        stars[2].performClick()
        stars.forEachIndexed { i, star ->
            val tint = activity.getColor(if (i <= 2) R.color.accent_color else R.color.rating_star_inactive)
            assertEquals(PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP), star.colorFilter)
        }
        val thanks = dialog.findViewById<TextView>(R.id.tvThankYou)
        assertEquals(View.VISIBLE, thanks.visibility)
        assertEquals("Thank you for your rating!", thanks.text)
        // After 1200 ms the dialog has closed on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))
        assertFalse(dialog.isShowing)
        // Acknowledged: later launches of this major version neither count nor prompt.
        start()
        // The count stays at 2 from the first two launches, because this third launch neither
        // counts nor shows a dialog.
        assertEquals(2, rating.getInt("rating_launch_count", 0))
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        // A new major version starts a new cycle, whose first launch skips.
        rating.edit().putString("rating_major", "0").apply()
        start()
        assertEquals("1", rating.getString("rating_major", null))
        assertEquals(1, rating.getInt("rating_launch_count", 0))
        assertFalse(rating.getBoolean("rating_acknowledged", true))
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun reviewFlowRunsOnceADayHasPassedAndMarksTheAppRated() {
        val now = System.currentTimeMillis()
        // The install date is one hour ago, which is less than a day, so the first launch opens no
        // store page.
        rating.edit().putString("rating_major", "1").putLong("rating_install_date", now - 3_600_000L).apply()
        start()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(storePage in startedUrls())
        assertFalse(rating.getBoolean("rating_has_rated", false))
        // Two launches later (a skip launch again), a day has passed: the flow completes at once,
        // so the store page opens too.
        rating.edit().putInt("rating_launch_count", 2).putLong("rating_install_date", now - 2 * 86_400_000L).apply()
        start()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(storePage in startedUrls())
        assertTrue(rating.getBoolean("rating_has_rated", false))
        // The review flow replaces the rating dialog, so no dialog is shown.
        assertEquals(0, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun updateFlowStartsOnlyWhenAnImmediateUpdateIsAvailableAndAllowed() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each call builds a new manager, passes it a callback that wraps the activity's result
        // launcher, idles the main looper, and returns the VIEW intents that were started.
        val check = {
            UpdateManagerHolder.appUpdateManager = AppUpdateManagerFactory.create(activity)
            UpdateManagerHolder.appUpdateManager!!.b().f(MultiCallback(8, DialogOptionsLambda(9, activity.resultLauncher)))
            shadowOf(Looper.getMainLooper()).idle()
            generateSequence { shadowOf(app).nextStartedActivity }.filter { it.action == Intent.ACTION_VIEW }.toList()
        }
        // Drains the activities started during setup, so only intents from check are counted.
        startedUrls()
        assertEquals(0, check().size)
        AppUpdateManager.storeVersionCode = 2L
        // Type 1 is the immediate update type. With only type 0 allowed, a newer store version
        // still starts nothing.
        AppUpdateManager.allowedUpdateTypes = setOf(0)
        assertEquals(0, check().size)
        AppUpdateManager.allowedUpdateTypes = setOf(0, 1)
        assertEquals("market://details?id=dev.ralvirex.frames", check().single().dataString)
        assertTrue(UpdateManagerHolder.listener != null)
    }

    @Test
    fun donateListsTheStoresProductsAndOnlyAPurchaseTheStoreReportsSucceeds() {
        BillingClientCore.storeProducts += listOf(
            product("5_icon", "inapp", "5 Icons (Glassify)", "\"price\":\"$1.99\""),
            product("10_icon", "inapp", "10 Icons (Glassify)", "\"price\":\"$2.99\""),
        )
        val activity = start()
        val billing = activity.billingViewModel()
        // Billing answers arrive asynchronously, so the loop idles and sleeps in 10 ms steps until
        // inapp products and both purchase types are present. That is at most 1000 steps, about 10
        // s.
        for (i in 0 until 1000) {
            if (billing.products["inapp"] != null && billing.purchases["inapp"] != null && billing.purchases["subs"] != null) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The purchases of both types were asked for too; the store reports none.
        assertEquals(emptyList<BillingState>(), billing.purchases["subs"])
        // The purchase list (PurchaseLambda kinds 0 and 1) hands the checked product to the store,
        // which answers unpaid: nothing is granted.
        BlueprintActivity.showDialog(activity, PurchaseLambda(ArrayList(billing.products.values.flatten().map(::ProductItem)), activity))
        val items = latest()
        assertEquals("Choose an item", shadowOf(items).title)
        items.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("5_icon", activity.chosenProductId)
        assertFalse(items.isShowing)
        // The store answered unpaid, so no purchase request was recorded.
        assertEquals(0, activity.requestPreferences().requestPurchaseCount())
        // The donate dialog from the menu: a purchase the test has the store report completes.
        BillingClientCore.storePurchases += BillingState("10_icon", "inapp", "token")
        shadowOf(activity).clickMenuItem(R.string.donate)
        val dialog = latest()
        assertEquals("Donate", shadowOf(dialog).title)
        // Each row drops the parenthesized part of the title and appends the price.
        assertEquals(listOf("5 Icons - $1.99", "10 Icons - $2.99"), (0 until dialog.listView.count).map { dialog.listView.adapter.getItem(it).toString() })
        assertEquals(0, dialog.listView.checkedItemPosition)
        dialog.listView.setItemChecked(1, true)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The looper is idled three times so that work posted while idling also runs.
        for (i in 0 until 3) shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals("Purchase complete", shadowOf(latest()).title)
        assertTrue(latest().isShowing)
    }

    @Test
    fun productRowsAndProductQueryRules() {
        val querier = PurchaseQuerier(app)
        val subs = product("gold", "subs", "Gold (Glassify)", "\"offers\":[[\"$0.99\",\"$4.99\"]]")
        // For a subscription, the row shows the first price of the first offer.
        assertEquals("Gold - $0.99", ProductItem(subs).toString())
        // With no price member, the row shows 0.
        assertEquals("Icons - 0", ProductItem(product("x", "inapp", "Icons (Glassify)", "\"n\":0")).toString())
        val locale = Locale.getDefault()
        // Under the Arabic locale, the title is translated and the price is kept as given; the
        // default locale is restored in finally.
        Locale.setDefault(Locale("ar"))
        try {
            assertEquals("5 أيقونات - $1", ProductItem(product("5_icon", "inapp", "5 Icons (G)", "\"price\":\"$1\"")).toString())
        } finally {
            Locale.setDefault(locale)
        }
        // Runs the product query and returns the message of the exception it throws, or null if it
        // succeeds.
        val refused = { ids: List<String>, type: String ->
            runCatching { runBlocking { ProductDetailsCoroutine(querier, ids, type, 0).invoke(this) } }.exceptionOrNull()?.message
        }
        assertEquals("Product list cannot be empty.", refused(emptyList(), "inapp"))
        assertEquals("Serialized doc id must be provided for first party products.", refused(listOf("a"), "first_party"))
    }

    @Test
    fun shareListsTheAppsThatTakeTextAndStartsThePickedOne() {
        val chat = ComponentName("com.example.chat", "com.example.chat.Send")
        // Registers a single activity that takes plain text through ACTION_SEND, so the share list
        // has exactly one entry.
        shadowOf(app.packageManager).addActivityIfNotPresent(chat)
        shadowOf(app.packageManager).addIntentFilterForActivity(chat, IntentFilter(Intent.ACTION_SEND, "text/plain"))
        val activity = start()
        // The store answered with no products: Donate offers nothing to choose.
        waitFor { activity.billingViewModel().products["inapp"] != null }
        shadowOf(activity).clickMenuItem(R.string.donate)
        // There are no products, so Donate opens no dialog.
        assertEquals(0, ShadowDialog.getShownDialogs().size)
        shadowOf(activity).clickMenuItem(R.string.share)
        val dialog = latest()
        assertEquals("Share with", shadowOf(dialog).title)
        assertEquals(1, dialog.listView.adapter.count)
        // Drains the queue so that the next started activity is the one the row click starts.
        startedUrls()
        dialog.listView.adapter.getView(0, null, dialog.listView).performClick()
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(chat, sent.component)
        assertEquals(storePage, sent.getStringExtra(Intent.EXTRA_TEXT))
        assertFalse(dialog.isShowing)
    }
}
