/*
 * Holds the action bar whose window callback receives the toolbar's menu clicks; it has no logic
 * of its own.
 */
package unnamed

import android.view.Window

/** A toolbar's menu click listener that hands the item on to its action bar's window callback. */
class ToolbarMenuClicker(@JvmField val actionBar: ActionBar) {
    class ActionBar(@JvmField val windowCallback: Window.Callback)
}
