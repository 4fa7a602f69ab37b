/*
 * Permission-asking activities supply a snackbar anchor, a rationale text and a grant callback.
 * RationaleAction asks again for every permission in a summary.
 */
package unnamed

import dev.ralvirex.frames.R

/** An activity that asks for permissions and reports denials in a snackbar. */
abstract class PermissionsActivity : PermissionFragment() {
    /** The view the snackbars are shown from. */
    open fun snackbarAnchorId(): Int = android.R.id.content

    /**
     * By default the message formats the app's name into R.string.permission_request and ignores
     * the summary.
     */
    open fun rationaleMessage(summary: PermissionSummary): String =
        getString(R.string.permission_request, ContextUtils.getAppName(this))

    abstract fun onPermissionGranted(permission: String)
}

/** The rationale snackbar's action: asks for the permissions again. */
class RationaleAction(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val summary: PermissionSummary,
    private val activity: PermissionsActivity,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        // Uses request code 0 every time, whatever the kind.
        activity.requestPermissions(summary.permissions, 0)
    }
}
