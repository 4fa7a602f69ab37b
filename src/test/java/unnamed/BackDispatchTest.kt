/*
 * Checks how back events reach callbacks on a host activity's back-pressed dispatcher, with
 * platform back callbacks switched on in Robolectric before each test. A press counts only while
 * the owner is started. Removing the callback or destroying the owner leaves the dispatcher empty,
 * and a press that no callback takes finishes the activity. The window's top callback, read
 * through the decor view, is an animation callback while any registered callback is enabled. A
 * gesture stays with the callback chosen when it started. The last test sends an invoke from the
 * window to a Material orchestrator's handler.
 */
package unnamed

import android.window.BackEvent
import android.window.OnBackAnimationCallback
import android.window.WindowOnBackInvokedDispatcher
import com.google.android.material.motion.MaterialBackOrchestrator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowApplication

@RunWith(RobolectricTestRunner::class)
class BackDispatchTest {
    /**
     * Events are weighted so one sum shows which arrived: a start adds 1 and each progress adds
     * 10, so 11 means one start and one progress.
     */
    private class Counting(enabled: Boolean = true) : OnBackPressedCallback(enabled) {
        var presses = 0
        var gestureEvents = 0
        override fun handleOnBackPressed() {
            presses++
        }
        override fun handleOnBackStarted(backEvent: BackEvent) { gestureEvents++ }
        override fun handleOnBackProgressed(backEvent: BackEvent) { gestureEvents += 10 }
    }

    @Before
    fun optIntoPlatformBack() {
        // Runs before each activity is built, so the window dispatcher that windowCallback reads
        // takes platform back callbacks.
        ShadowApplication.setEnableOnBackInvokedCallback(true)
    }

    /**
     * topCallback may be null when nothing is registered, hence the !! in the Material test.
     */
    private fun windowCallback(activity: HostActivity) =
        (activity.window.decorView.findOnBackInvokedDispatcher() as WindowOnBackInvokedDispatcher).topCallback

    @Test
    fun callbackTakesPressesOnlyWhileStartedAndIsDroppedOnDestroy() {
        val controller = Robolectric.buildActivity(HostActivity::class.java).create()
        val activity = controller.get()
        val callback = Counting()
        activity.onBackPressedDispatcher.addCallback(activity, callback)
        activity.onBackPressedDispatcher.onBackPressed()
        // The activity is only created, and a callback added with a lifecycle owner takes presses
        // from ON_START, so this press is not counted.
        assertEquals(0, callback.presses)

        controller.start().resume().visible()
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, callback.presses)
        // While started with an enabled callback, the window's top callback supports gesture
        // animation.
        assertTrue(windowCallback(activity) is OnBackAnimationCallback)

        controller.pause().stop()
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, callback.presses)
        // Once stopped, the callback no longer takes presses, so the press falls through to the
        // fallback and the activity finishes.
        assertTrue(activity.isFinishing)

        controller.destroy()
        // Destroy cancels the lifecycle-bound registration, leaving the callback holding nothing
        // to cancel.
        assertTrue(callback.cancellables.isEmpty())
    }

    @Test
    fun cancelDropsCallbackAndBackFallsThroughToFinish() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val callback = Counting()
        activity.onBackPressedDispatcher.addCallback(activity, callback)
        // remove() drops the callback at once, so the next press goes straight to the fallback.
        callback.remove()
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(0, callback.presses)
        assertTrue(activity.onBackPressedDispatcher.onBackPressedCallbacks.isEmpty())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backStartedEventPicksLastEnabledCallbackAndInvokeReachesIt() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val first = Counting()
        val last = Counting()
        activity.onBackPressedDispatcher.addCallback(activity, first)
        activity.onBackPressedDispatcher.addCallback(activity, last)
        last.isEnabled = false
        val platform = windowCallback(activity) as OnBackAnimationCallback
        // The last added enabled callback takes priority. With last disabled, the gesture start
        // selects first.
        platform.onBackStarted(BackEvent(0f, 0f, 0f, BackEvent.EDGE_LEFT))
        assertEquals(first, activity.onBackPressedDispatcher.currentCallback)
        // The started callback hears the gesture begin and go on, even once another is enabled.
        last.isEnabled = true
        platform.onBackProgressed(BackEvent(0f, 0f, 0.5f, BackEvent.EDGE_LEFT))
        // 1 from the start plus 10 from one progress, all sent to first even though last, added
        // later, is enabled again.
        assertEquals(11, first.gestureEvents)
        assertEquals(0, last.gestureEvents)
        platform.onBackInvoked()
        assertEquals(1, first.presses)
        assertEquals(0, last.presses)
        // Invoking ends the gesture and clears currentCallback.
        assertNull(activity.onBackPressedDispatcher.currentCallback)

        first.isEnabled = false
        last.isEnabled = false
        // With no enabled callback, the window no longer holds an animation callback at the top.
        assertFalse(windowCallback(activity) is OnBackAnimationCallback)
    }

    @Test
    fun materialHandlerReceivesBackInvokedFromWindow() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        var handled = 0
        // The lambda counts invocations so the single window invoke can be checked.
        MaterialBackOrchestrator({ handled++ }, activity.window.decorView).a(true)
        windowCallback(activity)!!.onBackInvoked()
        assertEquals(1, handled)
    }
}
