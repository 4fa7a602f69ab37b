/*
 * Small helpers for reading resources and colours, tinting drawables and getting a holder's
 * context.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import dev.ralvirex.frames.R

typealias AppColors = R.color
typealias BoolResource = R.bool
typealias ComponentLayouts = R.layout
typealias RequestLayouts = R.layout
typealias SectionLayouts = R.layout

object ResourceUtils {
    @JvmStatic
    fun getBooleanResource(context: Context, resId: Int, fallback: Boolean): Boolean =
        try { context.resources.getBoolean(resId) } catch (e: Exception) { fallback }
}

object HolderUtils {
    @JvmStatic
    fun getContext(holder: RecyclerView.ViewHolder): Context = holder.itemView.context
}

object DrawableTint {
    @JvmStatic
    fun setTint(drawable: Drawable, color: Int) = drawable.setTint(color)
}

/**
 * Id 0 means no drawable and returns null without a lookup.
 */
fun Context.drawable(resId: Int): Drawable? = if (resId == 0) null else getDrawable(resId)

fun Context.color(resId: Int): Int = getColor(resId)

fun Context.resolveColor(attr: Int, fallback: Int): Int = ThemeColors.resolveColor(this, attr, fallback)

/** Tints a mutated copy, so drawables shared through the resources keep their colour. */
fun Drawable.tint(color: Int): Drawable = mutate().apply { setTint(color) }
