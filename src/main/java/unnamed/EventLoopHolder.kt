/*
 * Keeps a per-thread use count and a first-in, first-out queue. Increments and decrements must be
 * paired with the same flag. The count packs unconfined uses into the high 32 bits and the rest
 * into the low bits, so one of each gives 4294967297.
 */
package unnamed

/**
 * The calling thread's event loop for undispatched resumes. Each unconfined resume adds 2^32 to
 * [useCount]; while one runs, nested unconfined resumes queue here and run after it.
 */
class EventLoopHolder {
    @JvmField
    var useCount = 0L
    /**
     * Each thread gets its own holder from eventLoop, and the queue has no lock.
     */
    private val unconfinedQueue = ArrayDeque<Runnable>()

    private fun delta(unconfined: Boolean): Long = if (unconfined) 4294967296L else 1L

    fun incrementUseCount(unconfined: Boolean) {
        useCount += delta(unconfined)
    }

    fun decrementUseCount(unconfined: Boolean) {
        useCount -= delta(unconfined)
    }

    fun dispatchUnconfined(task: Runnable) {
        unconfinedQueue.addLast(task)
    }

    /** Runs one queued task; false when none is left. */
    fun processUnconfinedEvent(): Boolean {
        val task = unconfinedQueue.removeFirstOrNull() ?: return false
        // A task that queues more work is fine; the new tasks run on later calls.
        task.run()
        return true
    }

    companion object {
        private val loops = ThreadLocal.withInitial { EventLoopHolder() }

        @JvmStatic
        fun eventLoop(): EventLoopHolder = loops.get()
    }
}
