/*
 * Queues calls keyed by host and runs them on a cached thread pool within two limits. runningHosts
 * holds one entry per running call, so its size is the total running and counting one host gives
 * that host's running calls. Each finished call removes its entry and promotes again, which is how
 * waiting calls start.
 */
package unnamed

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs queued HTTP calls, at most maxRequests at once and maxRequestsPerHost per host. */
class SerialDispatcher {
    var maxRequests = 64
    var maxRequestsPerHost = 5
    private val readyCalls = ArrayDeque<Pair<String, Runnable>>()
    private val runningHosts = ArrayList<String>()
    private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }

    fun enqueue(host: String, call: Runnable) {
        synchronized(this) { readyCalls.addLast(host to call) }
        promoteAndExecute()
    }

    /** Starts each queued call that now fits under both limits; true while any call runs. */
    fun promoteAndExecute(): Boolean {
        val executable = ArrayList<Pair<String, Runnable>>()
        val running: Boolean
        synchronized(this) {
            val calls = readyCalls.iterator()
            // A call over its host's limit is skipped but stays queued, so calls behind it for
            // other hosts can still start. Example: with five calls running for one host, a sixth
            // for it waits while a call for another host starts.
            while (calls.hasNext() && runningHosts.size < maxRequests) {
                val call = calls.next()
                if (runningHosts.count { it == call.first } >= maxRequestsPerHost) continue
                calls.remove()
                runningHosts.add(call.first)
                executable.add(call)
            }
            running = runningHosts.isNotEmpty()
        }
        // Calls are handed to the executor outside the lock.
        for ((host, call) in executable) {
            executor.execute {
                try {
                    call.run()
                } finally {
                    synchronized(this) { runningHosts.remove(host) }
                    promoteAndExecute()
                }
            }
        }
        return running
    }
}

class DispatcherBuilder {
    var dispatcher = SerialDispatcher()
}

/** The image loader's HTTP client: GET requests run through the builder's dispatcher. */
class DispatcherProvider(builder: DispatcherBuilder) {
    val dispatcher: SerialDispatcher = builder.dispatcher
}
