/*
 * Holds sampled palette colours and the six lightness and saturation targets used to rank them. A
 * swatch converts its colour to HSL once and hands out copies. PaletteSlot filters HSL values by
 * its ranges and scores them, weighting closeness of lightness most.
 */
package unnamed

import kotlin.math.abs

/** One palette colour and how many sampled pixels had it. */
class ColorSwatch(@JvmField val rgb: Int, @JvmField val population: Int) {
    /**
     * Computed on first use only; hsl() copies it, so a caller's changes never reach the cached
     * array.
     */
    private val hslValues by lazy { ColorUtils.toHsl(rgb) }

    fun hsl(): FloatArray = hslValues.copyOf()
}

typealias PaletteSwatch = ColorSwatch

/** Palette targets by lightness and saturation: target, min and max of each. */
enum class PaletteSlot(
    private val lightness: Float, private val minLightness: Float, private val maxLightness: Float,
    private val saturation: Float, private val minSaturation: Float, private val maxSaturation: Float,
) {
    LIGHT_PRIMARY(0.74f, 0.55f, 1f, 1f, 0.35f, 1f),
    PRIMARY(0.5f, 0.3f, 0.7f, 1f, 0.35f, 1f),
    DARK_PRIMARY(0.26f, 0f, 0.45f, 1f, 0.35f, 1f),
    LIGHT_SECONDARY(0.74f, 0.55f, 1f, 0.3f, 0f, 0.4f),
    SECONDARY(0.5f, 0.3f, 0.7f, 0.3f, 0f, 0.4f),
    DARK_SECONDARY(0.26f, 0f, 0.45f, 0.3f, 0f, 0.4f);

    fun accepts(hsl: FloatArray): Boolean = hsl[1] in minSaturation..maxSaturation && hsl[2] in minLightness..maxLightness

    /**
     * Example for PRIMARY with hsl (200, 0.8, 0.5) and share 0.1: 0.24*0.8 + 0.52*1 + 0.24*0.1 =
     * 0.736.
     */
    fun score(hsl: FloatArray, populationShare: Float): Float =
        0.24f * (1f - abs(hsl[1] - saturation)) + 0.52f * (1f - abs(hsl[2] - lightness)) + 0.24f * populationShare
}
