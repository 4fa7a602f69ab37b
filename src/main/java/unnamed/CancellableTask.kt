/*
 * Holds a continuation task's link to its parent job and disposes it at most once. The field is
 * volatile, so the cleared value is seen across threads.
 */
package unnamed

import kotlinx.coroutines.DisposableHandle

/**
 * A cancellable continuation's task as a child of its parent job, attached through [parentHandle]
 * until it is detached.
 */
class CancellableTask(@JvmField @Volatile var parentHandle: DisposableHandle?) {

    // Disposes the handle to the parent job once; later calls find nothing to detach.
    fun detachChild() {
        // Null means the task was already detached or never attached.
        val handle = parentHandle ?: return
        handle.dispose()
        parentHandle = null
    }
}
