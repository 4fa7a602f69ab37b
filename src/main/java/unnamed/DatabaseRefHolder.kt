/*
 * Aliases SupportSQLiteDatabase as DatabaseHolder and holds one mutable reference to it, initially
 * null.
 */
package unnamed

typealias DatabaseHolder = androidx.sqlite.db.SupportSQLiteDatabase

/** Keeps the wrapper last made for an open database, so one wrapper serves it. */
class DatabaseRefHolder {
    @JvmField
    var database: DatabaseHolder? = null
}
