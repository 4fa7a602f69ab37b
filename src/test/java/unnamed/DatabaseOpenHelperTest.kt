/*
 * Checks the generated database helper's open helper under Robolectric. No file is created until a
 * database is first asked for. A write-ahead flag set while the helper is closed is carried onto
 * the database it later opens. A file whose stored schema identity differs from the helper's own
 * is refused.
 */
package unnamed

import dev.ralvirex.frames.DatabaseHelper_Impl
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseOpenHelperTest {

    @Test fun opensLazilyAndAppliesTheWriteAheadFlag() {
        val context = RuntimeEnvironment.getApplication()
        val helper = DatabaseHelper_Impl().createOpenHelper(DatabaseConfiguration(context, "lazy.db", SqliteOpenHelperFactory(), true)) as DatabaseOpenHelper
        // Closing before any open and then setting the flag must leave the delegate uninitialised
        // and no file on disk. The flag is applied only when the database is created on first
        // access.
        helper.close()
        helper.setWriteAheadLoggingEnabled(true)
        assertFalse(helper.delegate.isInitialized())
        assertFalse(context.getDatabasePath("lazy.db").exists())

        val db = helper.writableDatabase
        assertTrue(db.delegate.isWriteAheadLoggingEnabled)
        // The appKeys table exists right after the first open, so schema creation runs as part of
        // that open.
        assertTrue(db.query("SELECT 1 FROM sqlite_master WHERE name = 'appKeys'").use { it.moveToFirst() })
        helper.close()
        assertFalse(db.isOpen)
    }

    @Test fun refusesADatabaseStampedWithAnotherSchema() {
        val config = DatabaseConfiguration(RuntimeEnvironment.getApplication(), "other.db", SqliteOpenHelperFactory(), true)
        val helper = DatabaseHelper_Impl().createOpenHelper(config)
        // Overwrites the stored identity hash with a different value. A new helper opening the
        // same file then fails its identity check with IllegalStateException.
        helper.writableDatabase.execSQL("UPDATE room_master_table SET identity_hash = 'x'")
        helper.close()
        assertThrows(IllegalStateException::class.java) { DatabaseHelper_Impl().createOpenHelper(config).writableDatabase }
    }
}
