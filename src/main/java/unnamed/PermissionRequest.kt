/*
 * Bundles one request's callbacks, permission names and fragment; PermissionCallbacks is another
 * name for PermissionState.
 */
package unnamed

/** Permissions to ask through the fragment, with the callbacks that hear the answer. */
class PermissionRequest(
    @JvmField val callbacks: PermissionCallbacks,
    @JvmField val permissions: Array<String>,
    @JvmField val fragment: PermissionsFragment,
)

typealias PermissionCallbacks = PermissionState
