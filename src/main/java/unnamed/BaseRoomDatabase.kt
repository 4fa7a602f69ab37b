/*
 * Gives the app's databases one place for transactions, queries and thread checks. init must run
 * before any other call, since openHelper and invalidationTracker are lateinit. Every query and
 * transaction then goes through the helper's writable database.
 */
package unnamed

import android.database.Cursor
import android.os.Looper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Base of the app's databases. The builder calls init with the configuration; the generated
 * subclass supplies the open helper and the invalidation tracker.
 */
abstract class BaseRoomDatabase {
    /** The open database, set by the open delegate once the helper has opened it. */
    @Volatile
    @JvmField
    var supportDatabase: SupportSQLiteDatabase? = null

    lateinit var openHelper: SupportSQLiteOpenHelper

    lateinit var invalidationTracker: InvalidationTracker

    /** Set only while a suspending transaction runs on this thread. */
    @JvmField
    val suspendingTransactionId = ThreadLocal<Int>()

    abstract fun createInvalidationTracker(): InvalidationTracker

    abstract fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper

    abstract fun getAutoMigrations(autoMigrationSpecs: Map<*, *>): List<*>

    abstract fun getRequiredAutoMigrationSpecs(): Set<*>

    abstract fun getRequiredTypeConverters(): Map<*, *>

    fun init(config: DatabaseConfiguration) {
        // Both lateinit fields are set only here, so reading either one before init throws.
        openHelper = createOpenHelper(config)
        invalidationTracker = createInvalidationTracker()
    }

    fun assertNotMainThread() {
        // Compares threads rather than loopers, so any thread other than the main one passes.
        check(Looper.getMainLooper().thread !== Thread.currentThread()) {
            "Cannot access database on the main thread since it may potentially lock the UI for a long period of time."
        }
    }

    fun assertNotSuspendingTransaction() {
        // Passes inside a transaction, or when no suspending transaction is marked on this thread;
        // it fails only for a marked thread outside a transaction.
        check(inTransaction() || suspendingTransactionId.get() == null) {
            "Cannot access database on a different coroutine context inherited from a suspending transaction."
        }
    }

    fun inTransaction(): Boolean = openHelper.writableDatabase.inTransaction()

    fun beginTransaction() {
        // Only beginning a transaction checks the thread; the other calls here do not.
        assertNotMainThread()
        openHelper.writableDatabase.beginTransaction()
    }

    fun setTransactionSuccessful() = openHelper.writableDatabase.setTransactionSuccessful()

    fun endTransaction() = openHelper.writableDatabase.endTransaction()

    fun compileStatement(sql: String) = openHelper.writableDatabase.compileStatement(sql)

    fun query(query: RoomQuery): Cursor = openHelper.writableDatabase.query(query.sql)
}
