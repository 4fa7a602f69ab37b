/*
 * Small holders and hooks handed to DispatchRunnable and MultiCallback.
 */
package unnamed

/** A runnable to run at most once (DispatchRunnable kind 4). */
class RunnableHolder(@Volatile var runnable: Runnable?)

/** Something that reloads its content (DispatchRunnable kind 5). */
fun interface Reloader {
    fun reload()

    companion object {
        @JvmStatic
        fun reload(reloader: Reloader) = reloader.reload()
    }
}

/** Kind 20 and the other WorkInitializer ids of MultiCallback's critical section. */
typealias CriticalSectionTask = MultiCallback
