// Stand-in for datatransport's EventInternal: one event to send (its transport's name, payload and time).
package com.google.android.datatransport.runtime

class EventInternal(val transportName: String, val payload: ByteArray, val eventMillis: Long)
