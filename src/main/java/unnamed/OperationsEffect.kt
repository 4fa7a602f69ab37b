/*
 * Subclasses implement executeOperations, which gets the whole batch at once along with the isPop
 * flag.
 */
package unnamed

import android.view.ViewGroup

/** Runs the special effects of a batch of fragment operations inside one container. */
abstract class OperationsEffect(@JvmField val container: ViewGroup) {
    abstract fun executeOperations(operations: List<FragmentOperation>, isPop: Boolean)
}
