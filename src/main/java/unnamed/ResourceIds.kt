/*
 * Aliases for the R classes, plus a lookup of the colour a theme attribute gives.
 */
package unnamed

import android.content.Context
import android.util.TypedValue
import dev.ralvirex.frames.R

// Resource id holders the files name, one per R class.
typealias AnimIds = R.anim
typealias Colors = R.color
typealias Dimens = R.dimen
typealias DimenRes = R.dimen
typealias Layouts = R.layout
typealias LayoutRes = R.layout
typealias ReviewLayoutIds = R.layout
typealias SectionLayoutRes = R.layout
typealias SetupLayoutRes = R.layout
typealias ThemeIds = R.style

object ThemeColors {
    @JvmField val button_bg_color = R.color.button_bg_color

    /** The colour the theme gives attr, or fallback when the theme has none. */
    @JvmStatic
    fun resolveColor(context: Context, attr: Int, fallback: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return fallback
        // An attribute may reference a colour resource or hold the colour itself. A reference has
        // a non-zero resourceId and is read through getColor; a literal has resourceId 0, and data
        // holds the ARGB value.
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }
}
