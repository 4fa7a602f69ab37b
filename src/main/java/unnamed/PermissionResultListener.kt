/*
 * Gives the result types other names. The listener forwards results to
 * DrawableHelpers.onPermissionsResult together with itself, so both its kind and its owner are
 * available there.
 */
package unnamed

typealias PermissionStatus = PermissionResult
typealias DeniedStatus = DeniedState
typealias RationaleStatus = RationaleState
typealias PermanentlyDeniedStatus = PermanentlyDeniedState

/**
 * Hears a permission request's results for its owner: kind 0 a PermissionsActivity, 1 the widgets
 * screen, 2 a PermissionRequestFragment.
 */
class PermissionResultListener(override val kind: Int, @JvmField val owner: Any) : PermissionState {
    /**
     * Passes this listener itself rather than only the owner, so the handler can read kind
     * alongside owner.
     */
    override fun handlePermissionResults(results: ArrayList<PermissionResult>) = DrawableHelpers.onPermissionsResult(this, results)
}

/**
 * What a request's results add up to: the permissions asked, whether any is more than the
 * notification one, and whether the denial needs no message (only notifications below API 33,
 * where they can't be asked for).
 */
class PermissionSummary(
    @JvmField val permissions: Array<String>,
    @JvmField val hasOtherPermissions: Boolean,
    @JvmField val silent: Boolean,
)
