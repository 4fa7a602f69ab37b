/*
 * Models denied permission results, with subclasses for rationale and for permanent denial.
 */
package unnamed

/**
 * A permission that is not granted. Before a request it means not asked yet.
 */
open class DeniedState(override val permission: String) : PermissionResult() {
    override fun toString(): String = "${javaClass.simpleName}(permission=$permission)"

    override fun equals(other: Any?): Boolean =
        other != null && other.javaClass == javaClass && (other as DeniedState).permission == permission

    override fun hashCode(): Int = permission.hashCode()
}

/** Denied, and the app should explain why it asks before asking again. */
class RationaleState(permission: String) : DeniedState(permission)

/** Denied, and the system will not ask the user again. */
class PermanentlyDeniedState(permission: String) : DeniedState(permission)
