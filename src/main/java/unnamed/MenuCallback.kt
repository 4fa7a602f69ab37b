/*
 * Menu hosts report item choices, returning whether they were handled, and presentation-mode
 * changes; MenuModel names the platform Menu.
 */
package unnamed

import android.view.MenuItem

/** Told when an item of a menu is chosen and when the menu's presentation mode changes. */
interface MenuCallback {
    fun onMenuItemSelected(menu: MenuModel?, item: MenuItem): Boolean

    fun onMenuModeChange(menu: MenuModel?)
}

typealias MenuModel = android.view.Menu
