// Stand-in for the colour-picker library's ColorPickerView: a palette image (g) with a selector on
// it. Touching the palette moves the selector (e) and picks the palette's colour there (c, then a).
package com.skydoves.colorpickerview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

open class ColorPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** The palette the colours are picked from. */
    @JvmField
    val g = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }

    private val selector = View(context).apply {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setStroke((2 * resources.displayMetrics.density).toInt(), Color.WHITE)
        }
    }

    /** The selector's centre point. */
    @JvmField
    var f = Point(0, 0)

    /** The colour last picked. */
    var color: Int = Color.WHITE
        private set

    init {
        addView(g, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val size = (24 * resources.displayMetrics.density).toInt()
        addView(selector, LayoutParams(size, size))
    }

    /** Takes the given colour as the picked one. */
    fun a(color: Int) {
        this.color = color
        selector.invalidate()
    }

    /** Moves the selector's centre to the point. */
    fun e(point: Point) {
        f = Point(point)
        selector.x = point.x - selector.width / 2f
        selector.y = point.y - selector.height / 2f
    }

    /** The palette's colour at a point of this view, 0 where the palette shows nothing. */
    fun c(x: Int, y: Int): Int {
        if (g.drawable == null || width <= 0 || height <= 0 || x !in 0 until width || y !in 0 until height) return 0
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        g.draw(Canvas(bitmap))
        return bitmap.getPixel(x, y).also { bitmap.recycle() }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked != MotionEvent.ACTION_DOWN && event.actionMasked != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(event)
        }
        // The touch is moved onto the palette first (the app's copy of the library's point mapping).
        val point = unnamed.DrawableHelpers.getColorPoint(this, Point(event.x.toInt(), event.y.toInt()))
        val picked = c(point.x, point.y)
        // Unlike the library, a pick here tells no ColorListener and updates no attached slide
        // bar.
        if (picked != 0) {
            e(point)
            a(picked)
        }
        return true
    }
}
