/*
 * Drives the icon shape picker in two steps. Mode 0 fills a dialog builder with the shape list,
 * preselected from the saved "icon_shape" preference, and attaches a mode 1 instance as the OK
 * handler. Mode 1 then saves a changed choice, refreshes the icons and dismisses the dialog.
 */
package unnamed

import android.content.DialogInterface
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dev.ralvirex.blueprint.R
import dev.ralvirex.blueprint.ui.activities.IconsCategoryActivity
import unnamed.DrawableHelpers.Companion.setPositiveButton
import unnamed.DrawableHelpers.Companion.setSingleChoiceItems

class IconShapeDialogCallback(
    private val activity: IconsCategoryActivity,
    private val mode: Int
) : (Any) -> Any {

    override fun invoke(o: Any): Any {
        return when (mode) {
            0 -> {
                val builder = o as MaterialAlertDialogBuilder
                builder.setTitle(R.string.icon_shape)
                builder.setSingleChoiceItems(R.array.icon_shapes_options,
                        (activity.preferences.value as AppPreferences).preferences.getInt("icon_shape", 0),
                        ClickListenerHolder(3))
                // The OK handler is a second instance of this class sharing the same activity, so
                // a click runs the else branch below.
                builder.setPositiveButton(android.R.string.ok, IconShapeDialogCallback(activity, 1))
                // Mode 0 returns the configured builder, while mode 1 returns Unit.
                builder
            }
            else -> {
                val preferencesLazy = activity.preferences
                val dialogInterface = o as DialogInterface
                // If o is not a ListDialog, listView is null and the checked count is taken as 0,
                // so the click only dismisses the dialog.
                val listView = (o as? ListDialog)?.holder?.listView
                // Only store the shape when an item is checked and it differs from the saved one
                if ((listView?.checkedItemCount ?: 0) > 0) {
                    val currentShape = (preferencesLazy.value as AppPreferences).preferences.getInt("icon_shape", 0)
                    val newShape = listView?.checkedItemPosition ?: -1
                    // For example, with 0 saved and item 2 checked, 2 is stored and the icons are
                    // refreshed; checking 0 again writes nothing.
                    if (newShape != currentShape) {
                        (preferencesLazy.value as AppPreferences).editor.putInt("icon_shape", newShape).apply()
                        (activity.iconsRefresher.value as IconsRefresher).refresh()
                    }
                }
                // The dialog is dismissed whether or not anything was stored.
                dialogInterface.dismiss()
                Unit
            }
        }
    }
}
