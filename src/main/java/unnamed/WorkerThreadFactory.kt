/*
 * Supplies threads for a background executor and names them worker-1, worker-2 and so on, in
 * creation order.
 */
package unnamed

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** Names each background worker thread it makes with a running number. */
class WorkerThreadFactory : ThreadFactory {
    /**
     * Atomic, so threads made at the same moment still get distinct numbers. incrementAndGet runs
     * first, so numbering starts at 1.
     */
    private val count = AtomicInteger()

    override fun newThread(runnable: Runnable): Thread = Thread(runnable, "worker-" + count.incrementAndGet())
}
