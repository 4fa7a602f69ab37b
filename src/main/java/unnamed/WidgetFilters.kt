/*
 * Holds the preset name prefixes and resolves an animation resource from the platform's activity
 * animation style.
 */
package unnamed

import android.content.Context

object WidgetFilters {
    /** Name starts of the Kustom preset files BackgroundWorkLambda kind 3 keeps from assets/widgets. */
    @JvmField
    val prefixes = arrayOf("kwgt", "klwp", "klck", "komp")

    /** The animation the platform's activity animation style gives attr, or -1 when it has none. */
    @JvmStatic
    fun resolveAnimation(context: Context, attr: Int): Int {
        val values = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
        try {
            // Index 0 is attr, the only attribute requested; recycle runs even if reading throws.
            return values.getResourceId(0, -1)
        } finally {
            values.recycle()
        }
    }
}
