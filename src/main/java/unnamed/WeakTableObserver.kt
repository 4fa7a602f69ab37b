/*
 * Wraps a table observer in a weak reference so the invalidation tracker does not keep it alive,
 * and forwards invalidations while it exists. Once the delegate is collected, the next
 * invalidation removes this observer from the tracker's map and decrements the observer counts of
 * its tables. If any count reaches zero, it resyncs triggers on the open database.
 */
package unnamed

import androidx.sqlite.db.SupportSQLiteDatabase
import java.lang.ref.WeakReference

class WeakTableObserver(
    val tracker: InvalidationTracker,
    delegate: TableObserverHolder
) : InvalidationObserver(delegate.tables) {
    val observerRef: WeakReference<TableObserverHolder> = WeakReference(delegate)
    override fun onInvalidated(tables: Set<String>) {
        val delegate: InvalidationObserver = observerRef.get()
            ?: run {
                // The delegate was collected, so this observer unregisters itself
                val wrapper = synchronized(tracker.observerMap) {
                    // Removal under the map lock returns the wrapper to only one caller, so the
                    // counts are decremented once.
                    tracker.observerMap.remove(this) as ObserverWrapper?
                }
                if (wrapper != null) {
                    val counter = tracker.tableCounter
                    val ids = wrapper.tableIds.copyOf()
                    var syncNeeded = 0
                    synchronized(counter) {
                        for (tableId in ids) {
                            // The post-decrement compares the old value. A count going from 1 to 0
                            // means no observer watches that table any more, so the triggers must
                            // be resynced.
                            if (counter.counts[tableId]-- == 1L) {
                                counter.pendingSync = true
                                syncNeeded = 1
                            }
                        }
                    }
                    if (syncNeeded != 0) {
                        val roomDb = tracker.database
                        val supportDb: SupportSQLiteDatabase? = roomDb.supportDatabase
                        if (supportDb != null && supportDb.isOpen) {
                            tracker.syncTriggers(roomDb.openHelper.writableDatabase)
                        }
                    }
                }
                return
            }
        delegate.onInvalidated(tables)
    }

}
