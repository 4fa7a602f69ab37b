/*
 * Callback run after navigation that checks the matching menu item; kind and activity are only
 * stored.
 */
package unnamed

import android.view.MenuItem

/** Kind 1: marks the navigation item checked once the activity has moved to it. */
class ItemSelectAction(val kind: Int, val activity: Any, val item: MenuItem) : () -> Unit {
    override fun invoke() {
        item.isChecked = true
    }
}
