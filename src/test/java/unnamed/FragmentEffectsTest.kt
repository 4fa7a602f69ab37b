/*
 * Tests fragment animation effects inside a host activity whose content view is one container with
 * a generated id. The first test checks that the animation loader reads the fragment's animation
 * ids once, clears them and caches the result, and loads nothing while the container has a layout
 * transition. The second test runs an operations applier over a hide operation and a show
 * operation. The leaving view keeps its visibility until the animations finish on the main looper.
 */
package unnamed

import android.animation.LayoutTransition
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import dev.ralvirex.frames.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class FragmentEffectsTest {
    class Page : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View = View(inflater.context)
    }

    /**
     * JUnit creates a new instance for each test, so every test gets its own activity and an empty
     * container.
     */
    private val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    private val container = FrameLayout(activity).also {
        it.id = View.generateViewId()
        activity.setContentView(it)
    }

    private fun page(): Page {
        val page = Page()
        // commitNow attaches the fragment at once, so its view exists before the test reads mView
        // or sets animations.
        activity.fragmentManager.beginTransaction().add(container.id, page).commitNow()
        return page
    }

    @Test
    fun enterAnimationIsLoadedOnceFromItsIdsAndCached() {
        val page = page()
        page.setAnimations(R.animator.fragment_fade_enter, R.animator.fragment_fade_exit, 0, 0)
        val loader = AnimationLoader(FragmentOperation(page, Visibility.VISIBLE), EffectSignal(), false)
        val loaded = loader.loadAnimation(activity)
        assertNotNull(loaded!!.animator)
        // Loading consumed the enter id and reset it to zero. The second call can only return the
        // same object from the loader's cache.
        assertEquals(0, page.mAnimationInfo.enterAnim)
        assertSame(loaded, loader.loadAnimation(activity))

        page.setAnimations(R.animator.fragment_fade_enter, 0, 0, 0)
        container.layoutTransition = LayoutTransition()
        val inTransition = AnimationLoader(FragmentOperation(page, Visibility.VISIBLE), EffectSignal(), false)
        assertNull(inTransition.loadAnimation(activity))
        container.layoutTransition = null
        // Once a load has returned null, clearing the layout transition does not bring an
        // animation back for the same loader.
        assertNull(inTransition.loadAnimation(activity))
    }

    @Test
    fun applierAnimatesOperationsAndAppliesTheirFinalVisibility() {
        val leaving = page()
        val entering = page()
        // The entering view starts gone, so becoming visible shows that the show operation was
        // applied.
        entering.mView.visibility = View.GONE
        entering.setAnimations(R.animator.fragment_fade_enter, R.animator.fragment_fade_exit, 0, 0)
        val hide = FragmentOperation(leaving, Visibility.GONE)
        val show = FragmentOperation(entering, Visibility.VISIBLE)

        TransitionOperationsApplier(container).executeOperations(listOf(hide, show), false)
        assertEquals(View.VISIBLE, entering.mView.visibility)
        assertEquals(View.VISIBLE, leaving.mView.visibility)
        // Right after execution only the show has taken effect. The leaving view is still visible
        // and its operation incomplete until the animators run on the main looper.
        assertFalse(hide.isComplete)

        // A second of main-looper time lets the fade animators finish, after which the hide is
        // applied and both operations complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, leaving.mView.visibility)
        assertTrue(hide.isComplete && show.isComplete)
    }
}
