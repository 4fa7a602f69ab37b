// Stand-in for Material's DeterminateDrawable: a progress track filled from the start to the
// drawable's level (0 to 10000).
package com.google.android.material.progressindicator

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

open class DeterminateDrawable(indicatorColor: Int = Color.BLACK, trackColor: Int = Color.LTGRAY) : Drawable() {

    private val indicator = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = indicatorColor }
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = trackColor }

    override fun draw(canvas: Canvas) {
        val box = bounds
        canvas.drawRect(box.left.toFloat(), box.top.toFloat(), box.right.toFloat(), box.bottom.toFloat(), track)
        val end = box.left + box.width() * level / 10000f
        canvas.drawRect(box.left.toFloat(), box.top.toFloat(), end, box.bottom.toFloat(), indicator)
    }

    /**
     * The bar redraws at the new level at once here, while Material's drawable moves to it with a
     * spring animation.
     */
    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()
        return true
    }

    override fun setAlpha(alpha: Int) {
        indicator.alpha = alpha
        track.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        indicator.colorFilter = colorFilter
        track.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Drawable")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
