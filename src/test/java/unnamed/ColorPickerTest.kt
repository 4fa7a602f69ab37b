/*
 * Lays out a brightness slider and a colour picker at fixed sizes, runs their restore runnables,
 * and checks where the selector lands and which colour point a touch maps to. The slider is
 * restored twice: once with no saved position, and again after a stored value and a preference
 * name are set. The stored value is picked up only after the name is assigned. Both colour-point
 * checks use the same 200 by 100 picker, first with its default palette and then with a round one.
 */
package unnamed

import android.graphics.Point
import android.view.View
import com.skydoves.colorpickerview.ColorPickerView
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ColorPickerTest {
    /**
     * Measures with EXACTLY specs and lays out at the origin, so width, height and child positions
     * are final before any selector is placed. Every expected coordinate below is derived from
     * these sizes.
     */
    private fun <T : View> laidOut(view: T, width: Int, height: Int): T = view.apply {
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
    }

    @Test
    fun selectorRestoreAndColourPoints() {
        val context = RuntimeEnvironment.getApplication()
        // Slider without a saved place: the selector goes to the far right end of the track.
        val slider = laidOut(BrightnessSlideBar(context), 300, 40)
        DispatchRunnable(1, slider).run()
        // With a 300-pixel track, the expected x is 300 minus that child's own width, which puts
        // its right edge on the track's end.
        assertEquals((300 - slider.l.width).toFloat(), slider.l.x)
        // With a saved place under its name, the selector goes back there.
        context.getSharedPreferences("ColorPickerView", 0).edit().putInt("bar_SLIDER_BRIGHTNESS", 100).commit()
        slider.preferenceName = "bar"
        DispatchRunnable(1, slider).run()
        assertEquals(100f, slider.l.x)

        // Picker restore puts the selector back on its saved point.
        val picker = laidOut(ColorPickerView(context), 200, 100)
        val selector = picker.getChildAt(1)
        picker.f = Point(30, 40)
        DispatchRunnable(3, picker).run()
        // Centring on the saved point: the left edge is x minus half the width, so a 20-pixel
        // selector at x 30 sits at 20.
        assertEquals(30 - selector.width / 2f, selector.x)

        // Colour points: a round palette clamps onto its circle; elsewhere an empty palette
        // bisects toward the centre.
        assertEquals(Point(100, 50), DrawableHelpers.getColorPoint(picker, Point(0, 0)))
        // Swaps in the round palette drawable, so the next lookup follows the circle rule instead
        // of the bisection used for the empty palette.
        picker.g.setImageDrawable(HsvPaletteDrawable())
        // Worked case: on a 200 by 100 view the centre is (100, 50) and the radius is 50, so a
        // touch at (200, 50) is pulled back along the same row onto the circle at 150.
        assertEquals(Point(150, 50), DrawableHelpers.getColorPoint(picker, Point(200, 50)))
    }
}
