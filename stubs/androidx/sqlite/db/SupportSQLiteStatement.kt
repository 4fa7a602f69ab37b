// Stand-in for androidx.sqlite.db.SupportSQLiteStatement: the called members, each passed to the
// framework's android.database.sqlite.SQLiteStatement it wraps.
package androidx.sqlite.db

import android.database.sqlite.SQLiteStatement

/**
 * An interface in the library, a plain wrapping class here.
 */
class SupportSQLiteStatement(@JvmField val delegate: SQLiteStatement) {

    fun bindNull(index: Int) = delegate.bindNull(index)

    fun bindLong(index: Int, value: Long) = delegate.bindLong(index, value)

    fun bindString(index: Int, value: String) = delegate.bindString(index, value)

    fun executeInsert(): Long = delegate.executeInsert()

    fun executeUpdateDelete(): Int = delegate.executeUpdateDelete()
}
