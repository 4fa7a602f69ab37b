// Stand-in for datatransport's SynchronizationGuard: runs a critical section (a) with the event
// store to itself.
package com.google.android.datatransport.runtime.synchronization

interface SynchronizationGuard {

    fun interface CriticalSection<T> {
        fun execute(): T
    }

    fun <T> a(section: CriticalSection<T>): T
}
