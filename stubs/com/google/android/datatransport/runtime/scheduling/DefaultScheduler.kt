// Stand-in for datatransport's DefaultScheduler: the backends events are sent to (c), the guard the
// event store (d) is used under (e), the upload scheduler (b), and its logger (f).
package com.google.android.datatransport.runtime.scheduling

import com.google.android.datatransport.runtime.backends.BackendRegistry
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import java.util.logging.Logger

class DefaultScheduler(
    @JvmField val c: BackendRegistry,
    @JvmField val e: SynchronizationGuard,
    @JvmField val d: EventStore,
    @JvmField val b: WorkScheduler
) {
    companion object {
        @JvmField
        val f: Logger = Logger.getLogger(DefaultScheduler::class.java.name)
    }
}
