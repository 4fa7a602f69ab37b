/*
 * Caps concurrency by queueing every block and handing at most parallelism Worker runnables to the
 * wrapped dispatcher. runningWorkers counts the live workers and changes only by compare-and-set
 * or by decrement.
 */
package unnamed

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext

/**
 * A view of [dispatcher] that runs at most [parallelism] of its blocks at once. Blocks queue here,
 * and up to [parallelism] workers, each dispatched to the underlying dispatcher, drain the queue.
 */
class LimitedParallelismDispatcher(
    private val dispatcher: ContinuationDispatcher,
    private val parallelism: Int,
) : ContinuationDispatcher() {

    private val queue = ConcurrentLinkedQueue<Runnable>()
    private val runningWorkers = AtomicInteger()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        queue.add(block)
        // A new worker is dispatched only when a slot is free; otherwise a running worker will
        // poll this block. With parallelism 2 and two busy workers, a third block just waits in
        // the queue.
        if (tryAllocateWorker()) {
            dispatcher.dispatch(context, Worker())
        }
    }

    private fun tryAllocateWorker(): Boolean {
        while (true) {
            val running = runningWorkers.get()
            if (running >= parallelism) return false
            // Retries when another thread changed the count between the read and the set, so the
            // count never exceeds parallelism.
            if (runningWorkers.compareAndSet(running, running + 1)) return true
        }
    }

    private inner class Worker : Runnable {
        override fun run() {
            while (true) {
                val block = queue.poll()
                if (block != null) {
                    // Runs blocks back to back on the same worker until the queue is empty.
                    block.run()
                    continue
                }
                runningWorkers.decrementAndGet()
                // A block queued between the poll and the decrement found every worker busy, so
                // this worker takes it unless another one has started meanwhile.
                if (queue.isEmpty() || !tryAllocateWorker()) return
            }
        }
    }
}
