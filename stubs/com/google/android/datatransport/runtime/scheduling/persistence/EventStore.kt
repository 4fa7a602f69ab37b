// Stand-in for datatransport's EventStore: the events waiting to be sent, kept in memory by their
// transport context.
package com.google.android.datatransport.runtime.scheduling.persistence

import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext

class EventStore {

    /**
     * Events live only in memory here and are lost when the process ends, unlike datatransport,
     * which keeps them in an SQLite database.
     */
    private val events = LinkedHashMap<TransportContext, MutableList<EventInternal>>()

    fun persist(context: TransportContext, event: EventInternal) {
        synchronized(events) { events.getOrPut(context) { ArrayList() }.add(event) }
    }

    /** The contexts that have events waiting. */
    fun y(): Iterable<TransportContext> = synchronized(events) { events.filterValues { it.isNotEmpty() }.keys.toList() }

    /** Removes events that were sent. */
    fun j(sent: Iterable<EventInternal>) {
        val done = sent.toSet()
        synchronized(events) { events.values.forEach { it.removeAll(done) } }
    }

    /** Removes events older than a week and returns how many were removed. */
    fun g(): Int {
        val oldest = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L
        synchronized(events) {
            var removed = 0
            for (list in events.values) {
                val before = list.size
                list.removeAll { it.eventMillis < oldest }
                removed += before - list.size
            }
            return removed
        }
    }
}
