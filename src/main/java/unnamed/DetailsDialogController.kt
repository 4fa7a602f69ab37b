/*
 * Shows a wallpaper's details as a plain list dialog and recolours its rows with the palette's
 * first swatch. onCreateDialog builds the rows from the lazily made state. applyPalette stores the
 * colour and calls tint, which only acts once the dialog's list exists. The layout listener added
 * in onStart calls tint again, so a palette that arrives before the rows are laid out is still
 * applied.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import dev.ralvirex.frames.data.models.Wallpaper

/** The viewer's details dialog: the wallpaper's fields, tinted with its palette's first swatch. */
@Suppress("DEPRECATION")
class DetailsDialogController : android.app.DialogFragment(), PaletteConsumer {
    override var wallpaper: Wallpaper? = null
    override val showInfo: Boolean = true
    private val state = lazy(ActionInvoker(9, this))
    /**
     * 0 means no swatch, so tint leaves the rows in their default colour.
     */
    private var color = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reading state.value builds the lazy state on first use; it must be a WallpaperState or
        // the cast throws.
        val lines = (state.value as WallpaperState).lines()
        return AlertDialog.Builder(activity).setItems(lines.toTypedArray(), null).create()
    }

    /** The rows exist only once the shown list lays them out, so each layout tints them. */
    override fun onStart() {
        super.onStart()
        (dialog as? AlertDialog)?.listView?.viewTreeObserver?.addOnGlobalLayoutListener { tint() }
    }

    override fun applyPalette(palette: PaletteResult?) {
        // A null palette, or one with no swatches, gives 0.
        color = (palette?.let { MetadataLoadCallback.swatchesOf(it).firstOrNull() as PaletteSwatch? })?.rgb ?: 0
        tint()
    }

    private fun tint() {
        val list = (dialog as? AlertDialog)?.listView ?: return
        if (color == 0) return
        // Moved toward black or white, whichever reads better on the dialog, until it reaches 4.5:1.
        val background = ThemeColors.resolveColor(list.context, android.R.attr.colorBackgroundFloating, -1)
        val readable = if (ColorLuminance.contrast(-16777216, background) >= ColorLuminance.contrast(-1, background))
            ColorUtils.darkenForContrast(color, background) else ColorUtils.lightenForContrast(color, background)
        // Only rows that are attached TextViews right now are coloured; rows laid out later are
        // reached through the layout listener.
        for (i in 0 until list.childCount) (list.getChildAt(i) as? TextView)?.setTextColor(readable)
    }
}
