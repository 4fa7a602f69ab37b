/*
 * Permission result for a granted permission, printed as Granted(permission=...).
 */
package unnamed

data class GrantedPermission(override val permission: String) : PermissionResult() {
    override fun toString(): String = "Granted(permission=$permission)"
}
