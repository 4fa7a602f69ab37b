/*
 * A zero-argument function object that dispatches on `kind`. Kinds 0, 2 and 3 resolve a ViewModel
 * factory: they force the lazy value and use its own factory when it is a DefaultFactoryOwner,
 * otherwise the receiver's default factory. Kind 1 unregisters a state listener, and any other
 * kind requests the permissions in `argument`.
 */
package unnamed

class DeferredActionLambda(val kind: Int, val receiver: Any?, val argument: Any?) : () -> Any? {
    override fun invoke(): Any? {
        return when(kind) {
            0 -> {
                val lazyViewModel = argument as Lazy<*>
            ((lazyViewModel.value as? DefaultFactoryOwner)?.let { it.factory() }) ?: (receiver as PermissionHost).getDefaultViewModelProviderFactory()
            }
            1 -> {
        val target = (receiver as ViewItem).tracker
            val listener = argument as StateListener
        synchronized(target.lock) {
                // Tracking stops only when this removal succeeds and leaves the list empty, which
                // mirrors the start on the first add.
                if (target.listeners.remove(listener)) {
                    if (target.listeners.isEmpty()) {
                        target.stopTracking()
                    }
                }
            }
        Unit
    }
            2 -> {
        val lazyViewModel = argument as Lazy<*>
        ((lazyViewModel.value as? DefaultFactoryOwner)?.let { it.factory() }) ?: (receiver as HomeListener).getDefaultViewModelProviderFactory()
    }
            3 -> {
        val lazyViewModel = argument as Lazy<*>

        ((lazyViewModel.value as? DefaultFactoryOwner)?.let { it.factory() }) ?: (receiver as FactoryProvider).getDefaultViewModelProviderFactory()

    }
            else -> {
        (receiver   as PermissionsFragment).requestPermissions(argument as  Array<String> )
        Unit
    }
        }
    }
}
