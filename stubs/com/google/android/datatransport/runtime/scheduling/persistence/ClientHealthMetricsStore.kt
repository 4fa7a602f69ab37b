// Stand-in for datatransport's ClientHealthMetricsStore: counts of dropped events by log source and
// reason, kept in memory.
package com.google.android.datatransport.runtime.scheduling.persistence

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped

class ClientHealthMetricsStore {

    /**
     * Counts live only in memory here and are lost with the process, unlike datatransport, which
     * keeps them in SQLite.
     */
    private val dropped = LinkedHashMap<String, MutableMap<LogEventDropped.Reason, Long>>()

    /** Adds count events of the log source dropped for the reason. */
    fun c(count: Long, reason: LogEventDropped.Reason, logSource: String) {
        synchronized(dropped) {
            val counts = dropped.getOrPut(logSource) { LinkedHashMap() }
            counts[reason] = (counts[reason] ?: 0L) + count
        }
    }

    /** The counts so far, by log source. */
    fun b(): Map<String, List<LogEventDropped>> = synchronized(dropped) {
        dropped.mapValues { (_, counts) -> counts.map { LogEventDropped(it.value, it.key) } }
    }

    /** Clears the counts once they are reported. */
    fun e() {
        synchronized(dropped) { dropped.clear() }
    }
}
