/*
 * Dialog button handlers: one opens a package's store listing and then closes the dialog, the
 * other only closes it.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface

/** Opens the store page of packageName and closes the dialog. */
class InstallListener(private val context: Context, private val packageName: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        context.openLink("https://play.google.com/store/apps/details?id=$packageName")
        // A null dialog just skips the dismiss; the link has already been opened.
        dialog?.dismiss()
    }
}

class CancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
