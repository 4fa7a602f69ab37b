// Stand-in for datatransport's LogEventDropped: why events were dropped unsent.
package com.google.android.datatransport.runtime.firebase.transport

class LogEventDropped(val eventsDroppedCount: Long, val reason: Reason) {
    enum class Reason { INVALID_PAYLOD }
}
