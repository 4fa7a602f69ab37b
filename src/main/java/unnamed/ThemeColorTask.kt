/*
 * Generates a palette from its ColorSource in the background, then applies the first swatch on the
 * main thread to the target held by the MultiCallback. Case 7 colors a themed fragment's header
 * title, but only when the swatch is dark enough for a light theme or light enough for a dark one.
 * Any other case sets a ViewerActivity's root background, sets its texts to whichever of white or
 * black gives more contrast, and passes the palette to the details dialog fragment.
 */
package unnamed

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.AsyncTask
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import dev.ralvirex.frames.R
import dev.ralvirex.frames.ui.activities.ViewerActivity

class ThemeColorTask(val loader: ColorSource, val state: MultiCallback) : AsyncTask<Any?, Any?, Any?>() {
    /**
     * A failed generate turns into a null result, which onPostExecute treats as having no palette.
     */
    override fun doInBackground(vararg params: Any?): Any? {
        val bitmaps = params as Array<Bitmap>
        return try {
            loader.generate()
        } catch (e: Exception) {
            null
        }
    }

    override fun onPostExecute(result: Any?) {
        val palette = result as PaletteResult?
        val caseId = state.caseId
        val target = state.target
        when (caseId) {
            7 -> {
                val fragment = target as ThemedFragment
                val swatch = if (palette != null) MetadataLoadCallback.swatchesOf(palette).firstOrNull() as PaletteSwatch? else null
                if (swatch == null) {
                    return
                }
                // Stays 0, and so counts as not night mode, when the fragment has no context or
                // reading the configuration throws.
                var nightMode = 0
                try {
                    val context = fragment.contextOrNull()
                    if (context != null) {
                        nightMode = fragment.requireResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK
                    }
                } catch (e: Exception) {
                }
                val isDarkThemeOn = nightMode == Configuration.UI_MODE_NIGHT_YES
                val swatchColor = swatch.rgb
                // Example: in a light theme a swatch with luminance 0.3 is rejected as too light,
                // and in a dark theme one with 0.4 is rejected as too dark. In both cases the
                // title keeps its color.
                if ((!isDarkThemeOn && ColorLuminance.luminance(swatchColor) > 0.25) || (isDarkThemeOn && ColorLuminance.luminance(swatchColor) < 0.45f)) {
                    return
                }
                val binding = fragment.binding
                if (binding != null) {
                    val textView = binding.header.title
                    if (textView != null) {
                        textView.setTextColor(swatchColor)
                    }
                }
            }
            else -> {
                val activity = target as ViewerActivity
                val swatch = if (palette != null) MetadataLoadCallback.swatchesOf(palette).firstOrNull() as PaletteSwatch? else null
                // With no swatch the background is set to 0 and the texts keep their colors, but
                // applyPalette is still called with the palette, which may be null.
                val color = swatch?.rgb ?: 0
                val rootView = activity.findViewById<View>(R.id.activity_root_view)
                if (rootView != null) {
                    rootView.setBackgroundColor(color)
                    // The title and the bottom bar's labels take white or black, whichever reads better on it.
                    if (swatch != null) tintTexts(rootView, if (ColorLuminance.contrast(-1, color) >= ColorLuminance.contrast(-16777216, color)) -1 else -16777216)
                }
                val fragment = activity.detailsDialog.value
                val paletteFragment = fragment as PaletteConsumer
                paletteFragment.applyPalette(palette)
            }
        }
    }

    /**
     * Walks every descendant depth-first and recolors each TextView it finds.
     */
    private fun tintTexts(view: View, color: Int) {
        (view as? TextView)?.setTextColor(color)
        (view as? ViewGroup)?.children?.forEach { tintTexts(it, color) }
    }
}
