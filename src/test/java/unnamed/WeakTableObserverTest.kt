/*
 * Registers two weak observers on appKeys the way the tracker's own add would: an observerMap
 * entry, a raised count for table 0 and a trigger sync. Once their held observers are gone, each
 * invalidation unregisters only its own observer. The table's triggers are dropped only when the
 * count returns to zero.
 */
package unnamed

import dev.ralvirex.frames.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WeakTableObserverTest {

    @Test fun collectedObserverUnregistersAndResyncsOnlyWhenLast() {
        val context = RuntimeEnvironment.getApplication()
        val db = DatabaseFactory.databaseBuilder(context, DatabaseHelper::class.java, "keys.db").build()
        val tracker = db.invalidationTracker
        val sqlite = db.openHelper.writableDatabase
        // Counts the temporary triggers that the tracker has created on this SQLite connection.
        fun triggers() = sqlite.query("SELECT count(*) FROM sqlite_temp_master WHERE type = 'trigger'").use { it.moveToFirst(); it.getInt(0) }
        fun observe(): WeakTableObserver {
            val holder = object : InvalidationObserver(arrayOf("appKeys")) {
                // Throws, so the test fails if a collected holder were still told of a change.
                override fun onInvalidated(tables: Set<String>) = throw AssertionError("collected")
            }
            val observer = WeakTableObserver(tracker, holder)
            tracker.observerMap[observer] = ObserverWrapper(intArrayOf(0))
            tracker.tableCounter.counts[0]++
            tracker.tableCounter.pendingSync = true
            tracker.syncTriggers(sqlite)
            return observer
        }
        val first = observe()
        val second = observe()
        // Both observers share table 0, so syncing for the second keeps the same trigger set
        // instead of adding more.
        assertEquals(3, triggers())

        // The holders are collected; each observer finds that out on the next invalidation.
        first.observerRef.clear()
        second.observerRef.clear()
        first.onInvalidated(setOf("appKeys"))
        assertEquals(listOf(second), tracker.observerMap.keys.toList())
        // The remaining observer keeps the count at one, so the triggers stay.
        assertEquals(3, triggers())
        second.onInvalidated(setOf("appKeys"))
        assertEquals(0, tracker.observerMap.size)
        assertEquals(0L, tracker.tableCounter.counts[0])
        assertEquals(0, triggers())
    }
}
