// Stand-in for datatransport's TransportContext: the backend (by name) and priority events go with.
package com.google.android.datatransport.runtime

data class TransportContext(private val backendName: String, val priority: Int) {
    /** The backend's name. */
    fun b(): String = backendName
}
