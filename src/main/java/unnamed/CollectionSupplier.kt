/*
 * Supplier whose kind picks what it builds: kind 0 gives a PrefsHolder for the activity, and any
 * other kind gives a new CollectionListState that is editable, not in favorites mode and seeded
 * with an empty wallpaper list.
 */
package unnamed

import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.ui.activities.CollectionActivity

class CollectionSupplier(val activity: CollectionActivity, val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                return PrefsHolder(activity)
            }
            else -> {
                val list = ArrayList<Wallpaper>()
                val state = CollectionListState()
                state.favoritesMode = false
                state.setEditable(true)
                state.updateItems(list)
                return state
            }
        }
    }
}
