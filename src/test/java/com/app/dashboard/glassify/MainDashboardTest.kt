/*
 * Robolectric tests of the main dashboard: bottom-navigation sections and the back stack, and the
 * start_nav_item extra both at launch and on a new intent. They also cover the amoled theme
 * switch, the FAB margin above the navigation, and the immediate in-app update flow.
 * AppUpdateManager.storeVersionCode is static state that decides whether an update is offered, so
 * it is reset after every test.
 */
package com.app.dashboard.glassify

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.appupdate.AppUpdateManager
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
import org.robolectric.shadows.ShadowToast
import unnamed.CollectionListState
import unnamed.PrefsHolder

@RunWith(RobolectricTestRunner::class)
class MainDashboardTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun noUpdate() {
        // Without this reset, a later test in the same JVM would see the update offer and start
        // the flow.
        AppUpdateManager.storeVersionCode = -1L
    }

    /**
     * Drives the activity to resumed and visible, then drains the main looper so posted fragment
     * work has run.
     */
    private fun start(intent: Intent = Intent(app, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun windowBackground(activity: Activity) =
        TypedValue().also { activity.theme.resolveAttribute(android.R.attr.windowBackground, it, true) }.data

    @Test
    fun bottomNavigationShowsSectionsAndBackReturnsHomeThenLeaves() {
        val activity = start().get()
        val page = { activity.fragmentManager.findFragmentById(R.id.fragment_container) }
        // The home list is the content view's first child. It is hidden while a section fragment
        // is shown.
        val home = activity.contentView.getChildAt(0) as RecyclerView
        activity.findViewById<View>(R.id.wallpapers).performClick()
        idle()
        assertTrue(page() is CollectionListState)
        assertEquals(View.GONE, home.visibility)
        // The first back pops the section and shows home again without finishing. The second back
        // has nothing to pop, so it finishes.
        activity.onBackPressed()
        idle()
        assertEquals(null, page())
        assertEquals(View.VISIBLE, home.visibility)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startNavItemOpensItsSectionAtStartAndInTheRunningDashboard() {
        val fixes = Intent(app, MainActivity::class.java).putExtra("start_nav_item", R.id.request_fixes)
        val controller = start(fixes)
        assertEquals(R.id.request_fixes, controller.get().currentItemId)
        // The intent goes to the running activity, so the same extra switches sections without
        // rebuilding it.
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("start_nav_item", R.id.wallpapers))
        assertEquals(R.id.wallpapers, controller.get().currentItemId)
    }

    @Test
    fun themeFollowsTheAmoledSettingAndTheFabSitsAboveTheNavigation() {
        val activity = start().get()
        assertEquals(app.getColor(R.color.body_bg_color), windowBackground(activity))
        val fab = activity.fab!!
        val navigation = activity.bottomNavigation!!
        assertTrue(navigation.measuredHeight > 0)
        // The expected margin is the bar's measured height plus 16 dp in pixels. For example, a
        // 112 px bar at density 2.0 gives 112 + 32 = 144.
        val margin = navigation.measuredHeight + (16 * Resources.getSystem().displayMetrics.density).toInt()
        assertEquals(margin, (fab.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
        // commit writes synchronously, so the next activity built reads amoled as true and gets a
        // black window background.
        PrefsHolder(app).editor.putBoolean("amoled", true).commit()
        assertEquals(Color.BLACK, windowBackground(start().get()))
    }

    @Test
    fun anOfferedUpdateStartsTheImmediateFlowAndAFailedFlowToastsAndChecksAgain() {
        start()
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // With a store version code of 2, the next start finds an update and launches the
        // immediate flow for a result.
        AppUpdateManager.storeVersionCode = 2L
        val activity = start().get()
        val flow = shadowOf(activity).nextStartedActivityForResult
        assertEquals("market://details?id=${app.packageName}", flow.intent.dataString)
        // A cancelled result counts as a failure: a toast appears and the check runs again,
        // starting the same flow a second time.
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals("Fail to update", ShadowToast.getTextOfLatestToast())
        assertEquals(flow.intent.dataString, shadowOf(activity).nextStartedActivityForResult.intent.dataString)
    }
}
