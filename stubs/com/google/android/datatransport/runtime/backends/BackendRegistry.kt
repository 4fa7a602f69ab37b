// Stand-in for datatransport's backend registry: the backends events can go to, by name.
package com.google.android.datatransport.runtime.backends

import com.google.android.datatransport.runtime.EventInternal
import java.util.concurrent.ConcurrentHashMap

class BackendRegistry {

    /** A backend; a(event) returns the event with what the backend adds to each event. */
    fun interface TransportBackend {
        fun a(event: EventInternal): EventInternal
    }

    private val backends = ConcurrentHashMap<String, TransportBackend>()

    fun register(name: String, backend: TransportBackend) {
        backends[name] = backend
    }

    fun get(name: String): TransportBackend? = backends[name]
}
