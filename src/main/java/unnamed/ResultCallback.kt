/*
 * A single-method interface for contract results, plus a factory that builds the permissions
 * fragment's handler.
 */
package unnamed

/**
 * Receives the parsed result of a launched contract.
 */
fun interface ResultCallback {
    fun onResult(result: Any?)
}

/**
 * The permissions fragment's handler: the answer to its pending request becomes one result per
 * asked permission (granted, denied with rationale, or permanently denied), sent to the groups
 * registered for that permission set. The pending request is cleared so the next one can start.
 */
fun ResultCallback(fragment: PermissionsFragment): ResultCallback = ResultCallback { result ->
    val asked = fragment.pendingPermissions
    // A result that arrives with no pending request is ignored.
    if (asked != null) {
        fragment.pendingPermissions = null
        @Suppress("UNCHECKED_CAST")
        val granted = result as Map<String, Boolean>
        // Groups are keyed by the asked permissions as a set, so their order doesn't matter.
        val groups = fragment.pendingResults[asked.toSet()]
        if (groups != null) {
            val activity = fragment.requireActivity()
            val results = asked.mapTo(ArrayList<PermissionResult>(asked.size)) { permission ->
                when {
                    // A permission missing from the map counts as not granted.
                    granted[permission] == true -> GrantedPermission(permission)
                    // A denied permission the platform would still explain becomes a rationale
                    // case; any other denial is treated as permanent.
                    activity.shouldShowRationale(permission) -> RationaleState(permission)
                    else -> PermanentlyDeniedState(permission)
                }
            }
            PermissionsFragment.dispatchResults(groups, results)
        }
    }
}
