/*
 * Listeners receive all of one request's results together in one list.
 */
package unnamed

/**
 * A listener of a permission request; kind names the owner it reports to.
 */
interface PermissionState {
    val kind: Int

    fun handlePermissionResults(results: ArrayList<PermissionResult>)
}
