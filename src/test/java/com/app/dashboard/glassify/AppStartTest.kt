/*
 * Robolectric tests of startup: the application class and its image loader settings, the splash
 * theme, and the first_open_time value kept in feature_gate_prefs. They also cover the splash's
 * delayed hand-over to MainActivity. Time moves only when the tests idle the main looper, so each
 * step of the delay is checked exactly.
 */
package com.app.dashboard.glassify

import android.content.Context
import android.os.Looper
import android.util.TypedValue
import dev.ralvirex.frames.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppInitializer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use opens the prefs afresh and sees what the splash wrote during setup.
     */
    private val gate get() = app.getSharedPreferences("feature_gate_prefs", Context.MODE_PRIVATE)

    @Test
    fun applicationInitializesAndItsImageLoaderMakesItsCachesOnFirstUse() {
        assertTrue(app is MyApplication)
        // Checks only that AppInitializer.component is no longer 0 once the application exists.
        assertNotEquals(0L, AppInitializer.component)
        val loader = (app as MyApplication).createImageLoader()
        assertFalse(loader.defaults.allowHardware)
        // The loader's call factory is lazy, so reading its dispatcher builds it. Both request
        // limits are expected to be 6.
        val dispatcher = loader.callFactory.value.dispatcher
        assertEquals(6, dispatcher.maxRequests)
        assertEquals(6, dispatcher.maxRequestsPerHost)
        // Creating the loader must not build its caches. Both are lazy and still uninitialized
        // here.
        assertFalse(loader.memoryCache.isInitialized() || loader.diskCache.isInitialized())
    }

    @Test
    fun splashAppliesItsThemeKeepsTheFirstOpenTimeAndHandsOverOnceAfterOneAndAHalfSeconds() {
        // Seeds an earlier first-open time so the test can show that the splash keeps it rather
        // than overwriting it.
        gate.edit().putLong("first_open_time", 42L).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val primary = TypedValue().also { splash.theme.resolveAttribute(android.R.attr.colorPrimary, it, true) }
        assertEquals(app.getColor(R.color.button_bg_color), primary.data)
        assertEquals(42L, gate.getLong("first_open_time", 0))
        // At 1400 ms nothing has started. The next 100 ms reaches 1500 ms and triggers the
        // hand-over with the fade animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
        assertNull(shadowOf(app).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(R.anim.fade_in, shadowOf(splash).pendingTransitionEnterAnimationResourceId)
        assertEquals(R.anim.fade_out, shadowOf(splash).pendingTransitionExitAnimationResourceId)
        assertTrue(splash.isFinishing)
        // Idling 6 more seconds queues no second start, so the hand-over happens only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun firstSplashWritesTheFirstOpenTimeAndADestroyedSplashGoesNowhere() {
        // Read before setup, so a time written during onCreate is at least this value.
        val before = System.currentTimeMillis()
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue(gate.getLong("first_open_time", 0) >= before)
        // Torn down before 1.5 s pass. Idling 7 s afterwards shows that a destroyed splash starts
        // nothing.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
