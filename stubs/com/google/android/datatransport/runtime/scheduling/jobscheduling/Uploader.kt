// Stand-in for datatransport's Uploader: sends stored events, using the event store (c) and the
// dropped-event counts (i).
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore

class Uploader(@JvmField val c: EventStore, @JvmField val i: ClientHealthMetricsStore)
