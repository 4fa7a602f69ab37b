/*
 * A platform dialog fragment with a single-choice list of apply targets. Apply passes the fragment
 * to DialogOptionsLambda, which can reach the dialog, the activity and dismissal through the
 * accessors here.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dev.ralvirex.frames.R

/** Asks where to apply the viewed wallpaper; DialogOptionsLambda kind 16 applies the checked option. */
@Suppress("DEPRECATION")
class ApplyOptionsDialogFragment : android.app.DialogFragment() {
    val shownDialog: Dialog? get() = dialog

    fun hostActivity(): Activity? = activity

    /**
     * Allowing state loss lets the dismissal go through even after the activity has saved its
     * state.
     */
    fun dismissDialog() = dismissAllowingStateLoss()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = MaterialAlertDialogBuilder(activity)
        builder.setTitle(R.string.apply_to)
        // Index 0 is preselected, and taps only move the check because no listener is set.
        builder.setSingleChoiceItems(R.array.apply_options, 0, null)
        builder.setPositiveButton(R.string.apply) { _, _ -> DialogOptionsLambda(16, this).invoke(null) }
        builder.setNegativeButton(android.R.string.cancel, null)
        return builder.create()
    }
}

typealias WallpaperDialogHost = ApplyOptionsDialogFragment
