/*
 * Adapts a platform SQLite open helper to callbacks that take a SupportSQLiteDatabase. The schema
 * version comes from the callback, and create, upgrade and open are forwarded with the database
 * wrapped. wrap reuses the last wrapper while it wraps the same database object, so callbacks and
 * getDatabase share one wrapper. close drops the wrapper so the next open wraps afresh.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase

/** The framework open helper behind DatabaseOpenHelper; it hands the callback wrapped databases. */
class FrameworkOpenHelper(context: Context, name: String?, @JvmField val callback: DatabaseCallback) :
    SQLiteOpenHelper(context, name, null, callback.version) {

    private var wrapped: SupportSQLiteDatabase? = null

    @Synchronized
    fun getDatabase(writable: Boolean): SupportSQLiteDatabase = wrap(if (writable) writableDatabase else readableDatabase)

    @Synchronized
    private fun wrap(db: SQLiteDatabase): SupportSQLiteDatabase {
        val current = wrapped
        // Identity comparison: a reopened database is a new object and gets a new wrapper.
        if (current != null && current.delegate === db) return current
        return SupportSQLiteDatabase(db).also { wrapped = it }
    }

    override fun onCreate(db: SQLiteDatabase) = callback.onCreate(wrap(db))

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = callback.onUpgrade(wrap(db), oldVersion, newVersion)

    override fun onOpen(db: SQLiteDatabase) = callback.onOpen(wrap(db))

    @Synchronized
    override fun close() {
        super.close()
        wrapped = null
    }
}
