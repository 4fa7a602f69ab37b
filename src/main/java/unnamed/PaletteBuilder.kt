/*
 * Samples a bitmap, or the set region, into colour counts and turns the commonest colours that
 * pass every filter into swatches; swatchFor then picks one swatch per slot. generate reads
 * filters and region when it is called, so both must be set before it. PaletteRequest carries one
 * pick's inputs, and DominantSwatchFilter reads its colorState to skip colours close to the
 * background's dominant one.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/** Extracts a palette from a bitmap, or a region of it. */
class PaletteBuilder(private val bitmap: Bitmap) {
    /** A colour any filter rejects makes no swatch; starts with the default filter. */
    val filters: MutableList<BaseSwatchFilter> = arrayListOf(BaseSwatchFilter())
    /**
     * Null means the whole bitmap; setRegion only affects generate calls made after it.
     */
    private var region: Rect? = null

    fun setRegion(left: Int, top: Int, right: Int, bottom: Int) {
        region = Rect(left, top, right, bottom)
    }

    /** Counts the opaque pixels (about 12544 sampled) by colour cut to 5 bits a channel; the 16 commonest allowed colours become swatches. */
    fun generate(): PaletteResult {
        val area = region ?: Rect(0, 0, bitmap.width, bitmap.height)
        // Reading every step-th pixel along both axes keeps the sample near 12544. For example, a
        // 1120 by 1120 area gives step sqrt(1254400 / 12544) = 10, so 112 by 112 pixels are read.
        val step = max(1, sqrt(area.width().toDouble() * area.height() / 12544).toInt())
        val counts = HashMap<Int, Int>()
        for (y in area.top until area.bottom step step) {
            for (x in area.left until area.right step step) {
                val pixel = bitmap.getPixel(x, y)
                // Pixels below half opacity are never counted.
                if (Color.alpha(pixel) < 128) continue
                // The mask drops alpha and the low three bits of each channel, so neighbouring
                // colours share one key.
                val key = pixel and 0xF8F8F8
                counts[key] = (counts[key] ?: 0) + 1
            }
        }
        // Adding 0x040404 moves each channel to the middle of its 8-wide bucket, and -0x1000000
        // sets full alpha. Filtering comes after sorting, so up to 16 allowed colours survive even
        // when commoner ones are rejected.
        val swatches = counts.entries.sortedByDescending { it.value }
            .map { ColorSwatch(it.key or 0x040404 or -0x1000000, it.value) }
            .filter { swatch -> filters.all { it.isAllowed(swatch.rgb, swatch.hsl()) } }
            .take(16)
        return PaletteResult(swatches)
    }
}

typealias ColorSource = PaletteBuilder

class PaletteResult(val swatches: List<ColorSwatch>) {
    /**
     * Null when there are no swatches, and then every swatchFor returns null.
     */
    val dominantSwatch: ColorSwatch? = swatches.maxByOrNull { it.population }

    /** The swatch that fits slot best by saturation, lightness and population, or null when none is in its ranges. */
    fun swatchFor(slot: PaletteSlot): ColorSwatch? {
        val most = (dominantSwatch ?: return null).population.toFloat()
        // Populations are scaled against the dominant swatch. The commonest colour passes 1 to
        // score, and a swatch half as common passes 0.5.
        return swatches.filter { slot.accepts(it.hsl()) }.maxByOrNull { slot.score(it.hsl(), it.population / most) }
    }
}

/** The inputs of one text-colour pick over a wallpaper: regions are left, top, right, bottom. */
class PaletteRequest {
    @JvmField var colorState: ColorUtils? = null
    @JvmField var bitmap: Bitmap? = null
    @JvmField var lowerRegion: IntArray? = null
    @JvmField var upperRegion: IntArray? = null
}

/** The default swatch filter: leaves out near black, near white and the skin-tone band. */
open class BaseSwatchFilter {
    /**
     * hsl is hue in degrees, then saturation and lightness from 0 to 1. For example, hue 25 with
     * saturation 0.6 is rejected, while hue 25 with saturation 0.9 passes.
     */
    open fun isAllowed(rgb: Int, hsl: FloatArray): Boolean =
        hsl[2] > 0.05f && hsl[2] < 0.95f && !(hsl[0] in 10f..37f && hsl[1] <= 0.82f)
}

/** Leaves out colours of the background's dominant hue and lightness, so text stands apart from it. */
class DominantSwatchFilter(private val request: PaletteRequest) : BaseSwatchFilter() {
    override fun isAllowed(rgb: Int, hsl: FloatArray): Boolean {
        val dominant = request.colorState?.dominantHsl ?: return true
        // Hue wraps at 360, so 350 and 10 are 20 apart rather than 340.
        val hueDistance = abs(hsl[0] - dominant[0]).let { min(it, 360f - it) }
        // A colour passes when its hue differs by more than 20 degrees or its lightness by more
        // than 0.3. When no dominant colour is known, every colour passes.
        return hueDistance > 20f || abs(hsl[2] - dominant[2]) > 0.3f
    }
}
