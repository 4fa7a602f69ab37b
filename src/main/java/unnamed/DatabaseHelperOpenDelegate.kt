/*
 * Creates and drops the appKeys table for schema version 1, passing that version to OpenDelegate.
 */
package unnamed

import androidx.sqlite.db.SupportSQLiteDatabase

/** The app-keys database's schema: table appKeys, version 1. */
class DatabaseHelperOpenDelegate(database: BaseRoomDatabase) : OpenDelegate(database, 1) {
    override fun createAllTables(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS makes a repeated create a no-op; SQLite assigns id on insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS `appKeys` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT NOT NULL, `versionCode` INTEGER NOT NULL)")
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `appKeys`")
    }
}
