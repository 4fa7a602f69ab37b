/*
 * Draws a disc of all hues. A sweep gradient lays the hues round the centre, and a radial
 * white-to-transparent gradient over it fades them to white at the middle and full colour at the
 * edge. Alpha and colour filter are applied to both paints alike.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable

/** A round HSV palette: hue goes round the circle, saturation out from the white centre. */
class HsvPaletteDrawable : Drawable() {
    private val huePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val saturationPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas) {
        val cx = bounds.exactCenterX()
        val cy = bounds.exactCenterY()
        // The disc fits the shorter side and is centred; empty bounds draw nothing.
        val radius = minOf(bounds.width(), bounds.height()) / 2f
        if (radius <= 0f) return
        // 13 stops at 30° steps; stop 12 gives 360 % 360 = 0, red again, so the sweep ends on the
        // colour it began with and shows no seam.
        val hues = IntArray(13) { Color.HSVToColor(floatArrayOf((it * 30f) % 360f, 1f, 1f)) }
        huePaint.shader = SweepGradient(cx, cy, hues, null)
        saturationPaint.shader = RadialGradient(cx, cy, radius, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP)
        canvas.drawCircle(cx, cy, radius, huePaint)
        canvas.drawCircle(cx, cy, radius, saturationPaint)
    }

    override fun setAlpha(alpha: Int) {
        huePaint.alpha = alpha
        saturationPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        huePaint.colorFilter = colorFilter
        saturationPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
