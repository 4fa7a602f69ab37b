// Stand-in for the colour-picker library's BrightnessSlideBar: a track with a selector (l) slid
// along it; the selector's place on the track is the brightness, saved under preferenceName.
package com.skydoves.colorpickerview.sliders

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView

open class BrightnessSlideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** The name the selector's place is saved under, or null when it is not saved. */
    var preferenceName: String? = null

    /** The selector's width and height in pixels. */
    var selectorSize: Int = (20 * resources.displayMetrics.density).toInt()

    /** The selector. */
    @JvmField
    val l = ImageView(context).apply {
        background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.WHITE) }
    }

    /** The brightness from 0 (left end) to 1 (right end). */
    var brightness: Float = 1f
        private set

    init {
        // The library shades the picker's current colour along the track; this one stays black to
        // white.
        background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(Color.BLACK, Color.WHITE))
        addView(l, LayoutParams(selectorSize, selectorSize))
    }

    /** Centres the selector at x, kept on the track, and takes the brightness there. */
    fun e(x: Int) {
        val end = (width - l.width).coerceAtLeast(0)
        val left = (x - selectorSize / 2).coerceIn(0, end)
        l.x = left.toFloat()
        brightness = if (end == 0) 1f else left.toFloat() / end
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        e(event.x.toInt())
        return true
    }
}
