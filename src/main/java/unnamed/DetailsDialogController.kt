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
    private var color = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val lines = (state.value as WallpaperState).lines()
        return AlertDialog.Builder(activity).setItems(lines.toTypedArray(), null).create()
    }

    override fun onStart() {
        super.onStart()
        tint()
    }

    override fun applyPalette(palette: PaletteResult?) {
        color = (palette?.let { MetadataLoadCallback.swatchesOf(it).firstOrNull() as PaletteSwatch? })?.rgb ?: 0
        tint()
    }

    private fun tint() {
        val list = (dialog as? AlertDialog)?.listView ?: return
        if (color == 0) return
        for (i in 0 until list.childCount) (list.getChildAt(i) as? TextView)?.setTextColor(color)
    }
}
