// Stand-in for datatransport's WorkInitializer: on start, schedules uploads for the contexts with
// waiting events, from the event store (b) through the scheduler (c) under the guard (d).
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard

class WorkInitializer(@JvmField val b: EventStore, @JvmField val c: WorkScheduler, @JvmField val d: SynchronizationGuard)
