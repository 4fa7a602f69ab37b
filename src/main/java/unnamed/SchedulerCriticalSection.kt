/*
 * Work done while holding the transport scheduler's synchronization guard, and the callback told
 * how scheduling ended.
 */
package unnamed

import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard

/** Under the scheduler's guard: stores the event and schedules its context's upload (TaskRunner kind 1). */
class SchedulerCriticalSection(val scheduler: DefaultScheduler, val context: TransportContext, val event: EventInternal) :
    SynchronizationGuard.CriticalSection<Any?> {
    /**
     * The section has no result, so it returns null once both steps have run in order.
     */
    override fun execute(): Any? {
        scheduler.d.persist(context, event)
        scheduler.b.a(context, 1)
        return null
    }
}

/** Told whether scheduling an event failed (null when it didn't). */
fun interface ScheduleCallback {
    /**
     * Receives null when scheduling succeeded, else the exception that stopped it.
     */
    fun onSchedule(error: Exception?)
}
