/*
 * Adds a helper that passes format arguments on to getString.
 */
package unnamed

/** A screen that asks for permissions and owns view models. */
abstract class PermissionHost : Fragment(), FactoryProvider {
    fun string(resId: Int, vararg args: Any?): String = getString(resId, *args)
}
