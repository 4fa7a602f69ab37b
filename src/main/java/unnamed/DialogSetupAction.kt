/*
 * Two builder-filling steps for download dialogs. Each sets a title, a message and an OK button on
 * the builder it is given, then returns that same builder for the caller to create or show.
 */
package unnamed

import android.app.Activity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dev.ralvirex.frames.R

/** Kind 7 fills the dialog telling how long downloads stay locked after the licence check. */
class DialogSetupAction(val kind: Int, val activity: Activity, val remainingTime: String) :
    (MaterialAlertDialogBuilder) -> MaterialAlertDialogBuilder {
    override fun invoke(builder: MaterialAlertDialogBuilder): MaterialAlertDialogBuilder {
        builder.setTitle(R.string.download_locked_title)
        // remainingTime goes into the string's format argument exactly as given; it is not
        // formatted here.
        builder.setMessage(activity.getString(R.string.download_locked_content, remainingTime))
        // The OK button has no listener, so pressing it just closes the dialog.
        builder.setPositiveButton(android.R.string.ok, null)
        return builder
    }
}

/** Fills the dialog saying why a download can't start: no connection, or mobile data with Wi-Fi-only downloads. */
class NetworkWarningAction(val onMobileData: Boolean) : (MaterialAlertDialogBuilder) -> MaterialAlertDialogBuilder {
    override fun invoke(builder: MaterialAlertDialogBuilder): MaterialAlertDialogBuilder {
        builder.setTitle(R.string.error)
        // The flag chooses only the message; the title and button are the same in both cases.
        builder.setMessage(if (onMobileData) R.string.download_wifi_only_content else R.string.data_error_network)
        builder.setPositiveButton(android.R.string.ok, null)
        return builder
    }
}
