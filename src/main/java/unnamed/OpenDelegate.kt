/*
 * Subclasses create and drop the schema's tables. onOpen only passes the opened database to the
 * owning BaseRoomDatabase as its supportDatabase.
 */
package unnamed

import androidx.sqlite.db.SupportSQLiteDatabase

/** A database's schema at its version, for the open callback RoomOpenHelper. */
abstract class OpenDelegate(@JvmField val database: BaseRoomDatabase, @JvmField val version: Int) {
    abstract fun createAllTables(db: SupportSQLiteDatabase)

    abstract fun dropAllTables(db: SupportSQLiteDatabase)

    fun onOpen(db: SupportSQLiteDatabase) {
        database.supportDatabase = db
    }
}
