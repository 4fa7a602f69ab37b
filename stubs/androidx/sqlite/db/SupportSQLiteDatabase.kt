// Stand-in for androidx.sqlite.db.SupportSQLiteDatabase: the called members, each passed to the
// framework's android.database.sqlite.SQLiteDatabase it wraps.
package androidx.sqlite.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * The library's SupportSQLiteDatabase is an interface; here it is a class wrapping a framework
 * database.
 */
class SupportSQLiteDatabase(@JvmField val delegate: SQLiteDatabase) {

    val isOpen: Boolean
        get() = delegate.isOpen

    fun execSQL(sql: String) = delegate.execSQL(sql)

    fun execSQL(sql: String, bindArgs: Array<out Any?>) = delegate.execSQL(sql, bindArgs)

    fun query(sql: String, vararg selectionArgs: String): Cursor = delegate.rawQuery(sql, selectionArgs)

    fun compileStatement(sql: String): SupportSQLiteStatement = SupportSQLiteStatement(delegate.compileStatement(sql))

    fun beginTransaction() = delegate.beginTransaction()

    fun setTransactionSuccessful() = delegate.setTransactionSuccessful()

    fun endTransaction() = delegate.endTransaction()

    fun inTransaction(): Boolean = delegate.inTransaction()
}
