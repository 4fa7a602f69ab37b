/*
 * Routes loaded items either to a collection list's state, which expects only Wallpaper items, or
 * through BaseListFragment to a host as a copied list.
 */
package unnamed

import dev.ralvirex.frames.data.models.Wallpaper

/** Hands loaded items to the list that shows them. */
object ItemsUpdater {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun updateItems(state: CollectionListState, items: List<*>) = state.updateItems(items as List<Wallpaper>)

    @JvmStatic
    fun updateItems(host: CollectionHost, items: List<*>) = BaseListFragment.setItems(host, ArrayList(items))
}
