/*
 * Converts colours between RGB and HSL, and adjusts lightness until a colour reaches a 4.5:1 WCAG
 * contrast ratio against a background. toHsl and fromHsl invert each other up to rounding.
 * stepForContrast round-trips through them on every step and measures each result with
 * ColorLuminance, which computes relative luminance with the sRGB transfer curve. An instance only
 * carries the state of one pick.
 */
package unnamed

import android.graphics.Color
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt

/** One text-colour pick's state (the background's hue, the second pass's filter); the companion holds the HSL helpers. */
class ColorUtils {
    @JvmField var dominantHsl: FloatArray? = null
    @JvmField var filter: BaseSwatchFilter? = null

    companion object {
        /** Hue in degrees, saturation and lightness in 0..1. */
        @JvmStatic
        fun toHsl(color: Int): FloatArray {
            val r = Color.red(color) / 255f
            val g = Color.green(color) / 255f
            val b = Color.blue(color) / 255f
            val high = max(r, max(g, b))
            val low = min(r, min(g, b))
            val d = high - low
            val l = (high + low) / 2f
            // Grey has no chroma, so hue and saturation are 0 and the division by d is avoided.
            if (d == 0f) return floatArrayOf(0f, 0f, l)
            val h = when (high) {
                // mod keeps the hue non-negative when blue exceeds green: pure magenta (1, 0, 1)
                // gives -1 mod 6 = 5, times 60 = 300 degrees.
                r -> ((g - b) / d).mod(6f)
                g -> (b - r) / d + 2f
                else -> (r - g) / d + 4f
            } * 60f
            // Saturation divides by 1 - |2l - 1|; coerceIn clips float drift above 1.
            return floatArrayOf(h, (d / (1f - abs(2f * l - 1f))).coerceIn(0f, 1f), l)
        }

        @JvmStatic
        fun fromHsl(hsl: FloatArray): Int {
            val c = (1f - abs(2f * hsl[2] - 1f)) * hsl[1]
            val x = c * (1f - abs((hsl[0] / 60f).mod(2f) - 1f))
            val m = hsl[2] - c / 2f
            // The 60-degree sector decides which channels get c and x; a hue of 360 or more falls
            // to the last branch.
            val rgb = when ((hsl[0] / 60f).toInt()) {
                0 -> floatArrayOf(c, x, 0f)
                1 -> floatArrayOf(x, c, 0f)
                2 -> floatArrayOf(0f, c, x)
                3 -> floatArrayOf(0f, x, c)
                4 -> floatArrayOf(x, 0f, c)
                else -> floatArrayOf(c, 0f, x)
            }.map { ((it + m) * 255f).roundToInt().coerceIn(0, 255) }
            return Color.rgb(rgb[0], rgb[1], rgb[2])
        }

        /** Near black or near white, so its hue says nothing. */
        @JvmStatic
        fun isExtreme(hsl: FloatArray): Boolean = hsl[2] <= 0.08f || hsl[2] >= 0.92f

        /** The colour of the first swatch present, else fallback. */
        @JvmStatic
        fun pickColor(a: ColorSwatch?, b: ColorSwatch?, c: ColorSwatch?, d: ColorSwatch?, e: ColorSwatch?, fallback: Int): Int =
            (a ?: b ?: c ?: d ?: e)?.rgb ?: fallback

        @JvmStatic
        fun darkenForContrast(color: Int, background: Int): Int = stepForContrast(color, background, -0.02f)

        @JvmStatic
        fun lightenForContrast(color: Int, background: Int): Int = stepForContrast(color, background, 0.02f)

        /** Moves the lightness by step until the colour reaches 4.5:1 on background or the lightness ends. */
        private fun stepForContrast(color: Int, background: Int, step: Float): Int {
            val hsl = toHsl(color)
            var result = color
            // Stops once lightness reaches 0 or 1 even if contrast is still short, so the loop
            // always ends, after about 50 steps of 0.02 at most. A colour already at lightness 0
            // or 1 comes back unchanged.
            while (ColorLuminance.contrast(result, background) < 4.5 && hsl[2] > 0f && hsl[2] < 1f) {
                hsl[2] = (hsl[2] + step).coerceIn(0f, 1f)
                result = fromHsl(hsl)
            }
            return result
        }

        /** The colour with its lightness moved by percent points. */
        @JvmStatic
        fun shiftLightness(color: Int, percent: Int): Int {
            val hsl = toHsl(color)
            // Example: lightness 0.5 with percent -20 gives 0.3; results outside 0..1 are clamped.
            hsl[2] = (hsl[2] + percent / 100f).coerceIn(0f, 1f)
            return fromHsl(hsl)
        }
    }
}

/** Relative luminance and contrast ratio as WCAG defines them. */
object ColorLuminance {
    @JvmStatic
    fun luminance(color: Int): Double {
        fun channel(value: Int): Double {
            val c = value / 255.0
            // Small channel values scale linearly and larger ones follow the 2.4 power curve.
            return if (c <= 0.03928) c / 12.92 else ((c + 0.055) / 1.055).pow(2.4)
        }
        return 0.2126 * channel(Color.red(color)) + 0.7152 * channel(Color.green(color)) + 0.0722 * channel(Color.blue(color))
    }

    @JvmStatic
    fun contrast(foreground: Int, background: Int): Double {
        val a = luminance(foreground) + 0.05
        val b = luminance(background) + 0.05
        // Adding 0.05 keeps a black denominator above zero. max over min makes the order of the
        // arguments irrelevant, so the ratio runs from 1 up to 21 for white on black.
        return max(a, b) / min(a, b)
    }
}
