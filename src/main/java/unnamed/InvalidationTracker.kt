/*
 * Keeps SQLite temporary triggers in step with which tables have observers. observerMap keeps each
 * observer with the table ids it watches, and tableCounter holds how many observers watch each id.
 * After the counts change, pendingSync must be set, or syncTriggers does nothing. syncTriggers
 * then creates the log table and its triggers in one transaction. A table's id is its index in
 * tableNames, so that order must stay fixed while triggers exist.
 */
package unnamed

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Invalidation tracker: keeps the observers of the database's tables and, per table, how many
 * observe it. Tables with observers get temporary triggers that mark them changed in
 * room_table_modification_log.
 */
class InvalidationTracker(
    @JvmField val database: BaseRoomDatabase,
    shadowTablesMap: Map<String, String>,
    viewTables: Map<String, Set<String>>,
    vararg tableNames: String
) {
    @JvmField
    val tableNames: Array<out String> = tableNames

    @JvmField
    val observerMap: MutableMap<InvalidationObserver, ObserverWrapper> = LinkedHashMap()

    @JvmField
    val tableCounter = TableCounter(tableNames.size)

    /** Creates the triggers of observed tables and drops those of unobserved ones, once per change of counts. */
    fun syncTriggers(db: SupportSQLiteDatabase) {
        // Holding tableCounter's lock for the whole sync means two syncs never run at the same
        // time.
        synchronized(tableCounter) {
            if (!tableCounter.pendingSync) return
            tableCounter.pendingSync = false
            db.beginTransaction()
            try {
                db.execSQL("CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)")
                // For example, with tableNames ["a","b"] and counts [1,0], a gets a log row and
                // three triggers, and b's three triggers are dropped.
                for (id in tableNames.indices) {
                    val observed = tableCounter.counts[id] > 0
                    // OR IGNORE keeps an existing row and its invalidated flag, so a resync does
                    // not clear a pending change.
                    if (observed) db.execSQL("INSERT OR IGNORE INTO room_table_modification_log VALUES(?, 0)", arrayOf(id))
                    for (op in arrayOf("INSERT", "UPDATE", "DELETE")) {
                        val trigger = "`room_table_modification_trigger_${tableNames[id]}_$op`"
                        // The trigger only changes invalidated from 0 to 1, so further writes to
                        // an already-marked table do not rewrite the log row.
                        db.execSQL(
                            if (observed) "CREATE TEMP TRIGGER IF NOT EXISTS $trigger AFTER $op ON `${tableNames[id]}` BEGIN UPDATE room_table_modification_log SET invalidated = 1 WHERE table_id = $id AND invalidated = 0; END"
                            else "DROP TRIGGER IF EXISTS $trigger"
                        )
                    }
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }
}

/** The ids of the tables one observer watches. */
class ObserverWrapper(@JvmField val tableIds: IntArray)

/** Observer count per table id; pendingSync is set when the triggers must be synced again. */
class TableCounter(size: Int) {
    @JvmField
    val counts = LongArray(size)

    @JvmField
    var pendingSync = false
}
