// Stand-in for Firebase's TransportRegistrar: builds datatransport's uploader (a), work initializer
// (b) and scheduler (c) from the container's parts.
package com.google.firebase.datatransport

import com.google.android.datatransport.runtime.backends.BackendRegistry
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.firebase.components.ComponentContainer

object TransportRegistrar {
    @JvmStatic
    fun a(container: ComponentContainer): Uploader =
        Uploader(container.get(EventStore::class.java), container.get(ClientHealthMetricsStore::class.java))

    @JvmStatic
    fun b(container: ComponentContainer): WorkInitializer =
        WorkInitializer(container.get(EventStore::class.java), container.get(WorkScheduler::class.java), container.get(SynchronizationGuard::class.java))

    @JvmStatic
    fun c(container: ComponentContainer): DefaultScheduler =
        DefaultScheduler(
            container.get(BackendRegistry::class.java), container.get(SynchronizationGuard::class.java),
            container.get(EventStore::class.java), container.get(WorkScheduler::class.java)
        )
}
