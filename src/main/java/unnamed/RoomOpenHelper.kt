/*
 * Guards a Room-style database's schema through the SQLite open callbacks. A fresh file gets its
 * tables and an identity row. A version change, when migrations aren't required, drops and
 * rebuilds everything. Every open checks the stored identity hash before the delegate's own onOpen
 * runs. writeIdentity is the one writer of that row, always at id 42.
 */
package unnamed

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Open callback: creates the schema through the delegate and stamps it with its identity hash in
 * room_master_table; on open, a stored hash other than the identity or legacy hash is refused.
 */
class RoomOpenHelper(
    @JvmField val config: DatabaseConfiguration,
    @JvmField val delegate: OpenDelegate,
    @JvmField val identityHash: String,
    @JvmField val legacyHash: String
) : SupportSQLiteOpenHelper.Callback(delegate.version) {

    override fun onCreate(db: SupportSQLiteDatabase) {
        delegate.createAllTables(db)
        writeIdentity(db)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // There are no migrations; only a builder that was configured may rebuild the tables.
        check(!config.requireMigration) { "A migration from $oldVersion to $newVersion was required but not found." }
        // Dropping before creating keeps tables the current schema no longer has from lingering.
        delegate.dropAllTables(db)
        delegate.createAllTables(db)
        writeIdentity(db)
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
        // A database without room_master_table is stamped with the current hash instead of being
        // checked.
        val hasMaster = db.query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = 'room_master_table'").use { it.moveToFirst() }
        if (hasMaster) {
            val stored = db.query("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1").use { if (it.moveToFirst()) it.getString(0) else null }
            // A missing row gives null, which matches neither non-null hash, so the open fails.
            check(identityHash == stored || legacyHash == stored) {
                "Room cannot verify the data integrity. Looks like you've changed schema but forgot to update the version number."
            }
        } else {
            writeIdentity(db)
        }
        delegate.onOpen(db)
    }

    private fun writeIdentity(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY, identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id keeps exactly one row however often this runs.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id, identity_hash) VALUES(42, ?)", arrayOf(identityHash))
    }
}
