/*
 * Subclasses record one permission's outcome. allGranted treats only GrantedPermission as granted,
 * and an empty list counts as all granted.
 */
package unnamed

/**
 * The state of one permission after a check or request.
 */
abstract class PermissionResult {
    abstract val permission: String
}

/** True when every permission in the list is granted. */
fun List<PermissionResult>.allGranted(): Boolean = all { it is GrantedPermission }
