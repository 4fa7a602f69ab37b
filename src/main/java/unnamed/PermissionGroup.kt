package unnamed

/** The listeners waiting for one request's results. */
class PermissionGroup(@JvmField val states: Collection<PermissionState>)

/** Run once when the fragment is attached. */
typealias AttachCallback = () -> Any?
