/*
 * Builds the encrypted Room database under its real file name and checks that appKeys starts
 * empty. It then inserts two keys through the insertion adapter and reads them back with a raw
 * query. keys() pairs each row's key with its versionCode, and always closes the cursor and
 * recycles the query.
 */
package dev.ralvirex.frames

import dev.ralvirex.frames.data.KeyModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.CursorHelpers
import unnamed.DatabaseFactory
import unnamed.RoomQuery
import unnamed.SupportUtils
import unnamed.WallpaperInsertionAdapter

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {

    /**
     * The body runs on an IO-dispatcher thread rather than on the test thread.
     */
    @Test fun storesAppKeysAndReadsThemBackThroughTheDao() = runBlocking(Dispatchers.IO) {
        val context = RuntimeEnvironment.getApplication()
        val builder = DatabaseFactory.databaseBuilder(context, DatabaseHelper::class.java, context.getDatabasePath("my_database_color.db").absolutePath)
        // The app's builder settings are applied first. The open helper is then replaced with the
        // SQLCipher factory keyed by the passphrase bytes.
        builder.configure()
        builder.openHelperFactory = SupportOpenHelperFactory("YOUR_DATABASE_PASSPHRASE".toByteArray())
        val dao = (builder.build() as DatabaseHelper).getAppKeyDao()
        val db = dao.database as DatabaseHelper_Impl
        fun keys(): List<Pair<String, Int>> {
            val query = RoomQuery.obtain(0, "Select * from appKeys")
            val cursor = SupportUtils.query(db, query, false)
            try {
                val key = CursorHelpers.getColumnIndexOrThrow(cursor, "key")
                val versionCode = CursorHelpers.getColumnIndexOrThrow(cursor, "versionCode")
                return generateSequence { if (cursor.moveToNext()) cursor.getString(key) to cursor.getInt(versionCode) else null }.toList()
            } finally {
                cursor.close()
                query.recycle()
            }
        }
        assertEquals(emptyList<Any>(), keys())

        val adapter = WallpaperInsertionAdapter(db, 0)
        // One statement is acquired, then bound and executed for each key, and released once at
        // the end.
        val statement = adapter.acquireStatement()
        listOf(KeyModel("abc", 3), KeyModel("def", 4)).forEach { adapter.bindEntity(statement, it); statement.executeInsert() }
        adapter.releaseStatement(statement)
        // Both rows come back in the order they were inserted.
        assertEquals(listOf("abc" to 3, "def" to 4), keys())
    }
}
