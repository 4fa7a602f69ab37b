/*
 * Creates a new DatabaseOpenHelper for every configuration passed in, forwarding five of its
 * fields in order, with no caching.
 */
package unnamed

import androidx.sqlite.db.SupportSQLiteOpenHelper

internal class SqliteOpenHelperFactory : SupportSQLiteOpenHelper.Factory {
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        return DatabaseOpenHelper(
                configuration.a,
                configuration.b,
                configuration.c,
                configuration.d,
                configuration.e
        )
    }

}
