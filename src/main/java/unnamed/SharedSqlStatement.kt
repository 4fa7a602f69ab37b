/*
 * Hands out compiled SQL statements with one reusable copy: acquire gives the shared statement to
 * the first taker and a new one to anyone else, and release frees only the shared one.
 */
package unnamed

import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.atomic.AtomicBoolean

/** DatabaseAccessLambda's name for the wallpapers DAO's clear statement. */
typealias ClearStatement = SharedSqlStatement

/**
 * A statement compiled once and reused; kind picks its SQL. A second acquire while the shared one
 * is out gets a fresh statement.
 */
open class SharedSqlStatement(@JvmField val database: BaseRoomDatabase, @JvmField val kind: Int) {
    private val inUse = AtomicBoolean(false)

    /**
     * Compiled lazily on the first acquire, so an unknown kind throws only then.
     */
    private val shared: SupportSQLiteStatement by lazy { database.compileStatement(createQuery()) }

    open fun createQuery(): String = when (kind) {
        6 -> "DELETE FROM wallpapers"
        else -> throw IllegalArgumentException("No statement of kind $kind")
    }

    fun acquire(): SupportSQLiteStatement {
        database.assertNotMainThread()
        return if (inUse.compareAndSet(false, true)) shared else database.compileStatement(createQuery())
    }

    fun release(statement: SupportSQLiteStatement) {
        // Fresh statements are not tracked; releasing one leaves inUse as it is.
        if (statement === shared) inUse.set(false)
    }
}
