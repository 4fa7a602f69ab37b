// Stand-in for datatransport's WorkScheduler: schedules the upload of a context's events (a).
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import com.google.android.datatransport.runtime.TransportContext

fun interface WorkScheduler {
    fun a(context: TransportContext, attempt: Int)
}
