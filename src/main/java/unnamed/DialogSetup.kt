/*
 * One builder-filling step: invoked with a builder, it sets the title, the list and a button, then
 * returns that same builder.
 */
package unnamed

import android.widget.ListAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Fills a dialog builder; kind 1 gives it a title, a list from the adapter and a closing button. */
class DialogSetup(val title: String, val adapter: ListAdapter, val buttonText: String, val kind: Int) :
    (MaterialAlertDialogBuilder) -> MaterialAlertDialogBuilder {
    override fun invoke(builder: MaterialAlertDialogBuilder): MaterialAlertDialogBuilder {
        builder.setTitle(title)
        builder.setAdapter(adapter, null)
        // The button has no listener, so a press only closes the dialog.
        builder.setPositiveButton(buttonText, null)
        return builder
    }
}
