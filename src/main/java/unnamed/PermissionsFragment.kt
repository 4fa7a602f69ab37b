/*
 * A fragment that checks a set of permissions against the activity. If all are granted, results go
 * straight to the groups registered for that set; otherwise one system request is launched. The
 * pending array is saved in instance state and restored on recreation.
 */
package unnamed

import android.content.Context
import android.os.Bundle

open class PermissionsFragment : BundleFragment() {

  companion object {

    const val DEFAULT_CODE = 0

    /**
     * Every distinct state of each group gets the whole result list, and each kind branch makes
     * the same call.
     */
    @JvmStatic
    fun dispatchResults(
      pendingGroups: Set<PermissionGroup>,
      permissionResults: ArrayList<PermissionResult>
    ): Unit = pendingGroups.forEach { group ->
      val stateMap: Set<PermissionState> = group.states.toSet()
      for (state in stateMap) {
        when (state.kind) {
          0 -> {
            state.handlePermissionResults(permissionResults)
          }
          1 -> {
            state.handlePermissionResults(permissionResults)
          }
          else -> {
            state.handlePermissionResults(permissionResults)
          }
        }
      }
    }
  }


  /**
   * Keys are permission sets, so order is ignored; a set with no entry makes requestPermissions do
   * nothing.
   */
  @JvmField
  val pendingResults = LinkedHashMap<Set<String>, Set<PermissionGroup>>()
  /**
   * While this is non-null, requestPermissions launches no further system request.
   */
  @JvmField
  var pendingPermissions: Array<out String>? = null
  /**
   * Runs at most once, on the next onAttach, and is then dropped.
   */
  @JvmField
  var pendingCallback: AttachCallback? = null
  @JvmField
  val permissionLauncher: ActivityLauncher =
    registerForActivityResult(ResultCallback(this), RequestPermissionsContract(1)) as ActivityLauncher

  final override fun onSaveInstanceState(outState: Bundle) {
    outState.putStringArray("pending_permissions", pendingPermissions)
  }

  fun requestPermissions(permissions: Array<out String>) {
    pendingResults[permissions.toSet()]?.let { permissionGroups ->
      val activity = requireActivity()
      val transformedPermissions: ArrayList<PermissionResult> =
        permissions.toList().mapTo(ArrayList<PermissionResult>(permissions.size)) { permission ->
          when {
            activity.isGranted(permission) -> GrantedPermission(permission)
            activity.shouldShowRationale(permission) -> RationaleState(permission)
            else -> DeniedState(permission)
          }
        }
      if (transformedPermissions.allGranted()) {
        dispatchResults(permissionGroups, transformedPermissions)
      } else if (pendingPermissions == null) {
        pendingPermissions = permissions
        // Sorts in place, so the caller's array and pendingPermissions, which is the same array,
        // are both sorted before launch.
        permissions.sort()
        permissionLauncher.launch(permissions, null)
      }
    }
  }

  final override fun onAttach(context: Context) {
    super.onAttach(context)
    pendingCallback?.invoke()
    pendingCallback = null
  }

  final override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Restores the pending array after recreation unless it is already set.
    if (pendingPermissions == null) {
      pendingPermissions = savedInstanceState?.getStringArray("pending_permissions")
    }
  }
}
