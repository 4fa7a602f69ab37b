/*
 * Unit checks for the list and layout helpers: item diffing, bounds for item decorations, move
 * animation, constraint measuring, and diff results. Each test builds small inputs by hand and
 * asserts the exact numbers the helpers give.
 */
package unnamed

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListsLayoutTest {
    @Test
    fun diffBoundsMoveEndAndMeasure() {
        // Pair diff: equal pairs match; a single null differs as an item but breaks the contents check.
        val diff = TaggedAdapter(1, ListDiffState(listOf(1 to "a", null, 2 to "b"), listOf(1 to "a", 3 to "c", 2 to "x"), ListDiffState.Config(Any())))
        assertTrue(diff.areItemsTheSame(0, 0) && diff.areContentsTheSame(0, 0))
        // Row 1 compares `null` with `3 to "c"`, which are not the same item. Row 2 has the same
        // key with a different text, which are not the same contents.
        assertFalse(diff.areItemsTheSame(1, 1) || diff.areContentsTheSame(2, 2))
        assertTrue(runCatching { diff.areContentsTheSame(1, 1) }.exceptionOrNull() is AssertionError)

        // Bounds: parent end minus right padding; child edges widened by decor insets and margins.
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        parent.setPadding(0, 0, 32, 0)
        parent.layout(0, 0, 1080, 500)
        val child = View(context)
        parent.addView(child)
        // The child is laid out at x 100–200. It has 4 px margins and 8 px decor insets on each
        // side.
        child.layoutParams = ListLayoutParams(100, 10).apply { leftMargin = 4; rightMargin = 4; decorInsets.set(8, 0, 8, 0) }
        child.layout(100, 0, 200, 10)
        val bounds = TaggedAdapter(2, ListLayoutManager(parent))
        // 1080 − 32 padding = 1048 for the parent end. 100 − 8 − 4 = 88 for the child start, and
        // 200 + 8 + 4 = 212 for the child end.
        assertEquals(listOf(1048, 88, 212), listOf(bounds.getParentEnd(), bounds.getChildStart(child), bounds.getChildEnd(child)))

        // Move animation: its end clears the move and tells the finished listeners.
        val animator = ItemAnimator()
        var finished = 0
        // A move of 40 px along x from (0, 0).
        animator.animateMove(object : ViewHolder(View(context)) {}, 0, 0, 40, 0)
        animator.whenFinished { finished++ }
        // One second of looper time is long enough for the move animation to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(1, 0), listOf(finished, animator.moveAnimations.size))

        // Measuring: a ratio-sized match axis is measured fixed; solving keeps limits and lays out children.
        val container = WidgetContainer()
        // Width is match-constraint with dimension ratio 1, and the bottom anchor has a 10 px
        // margin.
        val widget = LayoutWidget().apply { dimensionBehaviors[0] = 3; dimensionBehaviors[1] = 4; matchDefaults[0] = 4; dimensionRatio = 1f; bottomAnchor.margin = 10 }
        container.children.add(widget)
        val solver = WorkRequestBuilder().apply { primary = ArrayList<Any?>(); secondary = MeasureSpecHolder(); tertiary = container }
        var seen = -1
        // The callback sees the horizontal behaviour as 1, that is fixed, although the widget's is
        // 3. It reports 50 as the measured width and asks for a solver pass.
        assertTrue(solver.measure(2, { _, m -> seen = m.horizontalBehavior; m.measuredWidth = 50; m.needsSolverPass = true }, widget))
        assertEquals(listOf(1, 50), listOf(seen, widget.widgetWidth))
        solver.updateHierarchy(container)
        assertEquals(listOf(widget), solver.primary)
        container.minHeightLimit = -5
        solver.solveLinearSystem(container, 1, 300, 200)
        // The negative minimum height is clamped to 0. The widget's height of 190 equals the 200
        // passed in less the 10 px bottom margin.
        assertEquals(listOf(0, 190), listOf(container.minHeightLimit, widget.widgetHeight))
        DrawableHelpers.applyMatchConstraints(container, LinearSolver(), widget)
        assertEquals(listOf(-1, 2), listOf(widget.horizontalResolution, widget.verticalResolution))
    }

    @Test
    fun diffResultMarksUnchangedChangedMovedAndFindsPostponedUpdates() {
        // Old a b c d, new d a x c': a and c are the caller's snakes, b is removed, x inserted, d moved.
        val pairs = TaggedAdapter(1, ListDiffState(listOf(1 to "a", 2 to "b", 3 to "c", 4 to "d"), listOf(4 to "d", 1 to "a", 5 to "x", 3 to "z"), ListDiffState.Config(Any())))
        // The caller supplies two snakes: a at old 0 / new 1, and c at old 2 / new 3. Both status
        // arrays start as 9s and are overwritten.
        val result = ListDiffResult(pairs, arrayListOf(Snake(0, 1, 1), Snake(2, 3, 1)), IntArray(4) { 9 }, IntArray(4) { 9 })
        // Status is (other position << 4) | flag: 1 unchanged, 2 changed, 8 moved unchanged, 0 unmatched.
        assertEquals(listOf(17, 0, 50, 8), result.oldItemStatuses.toList())
        // New d is at old 3: (3 << 4) | 8 = 56. New a is at old 0: 1. New z, changed from old 2:
        // (2 << 4) | 2 = 34.
        assertEquals(listOf(56, 1, 0, 34), result.newItemStatuses.toList())
        // The result holds two more snakes than the two it was given.
        assertEquals(4, result.snakes.size)

        // The first update at the position and kind is taken out; the ones after it shift.
        val updates = java.util.ArrayDeque(listOf(PostponedUpdate(2, 2, true), PostponedUpdate(2, 5, false), PostponedUpdate(3, 7, false)))
        // The match is on the owner-list position 2 and `removal` false. Its `currentPosition` is
        // 5, and the 7 after it becomes 8.
        assertEquals(5, ListDiffResult.findAndRemoveMatchingUpdate(updates, 2, false)!!.currentPosition)
        assertEquals(listOf(2, 8), updates.map { it.currentPosition })
        // The removal match at owner position 2 is taken next. The 8 after it returns to 7.
        assertEquals(2, ListDiffResult.findAndRemoveMatchingUpdate(updates, 2, true)!!.currentPosition)
        // No update is at owner position 4, so the result is null and the deque is left as it was.
        assertNull(ListDiffResult.findAndRemoveMatchingUpdate(updates, 4, true))
        assertEquals(listOf(7), updates.map { it.currentPosition })
    }
}
