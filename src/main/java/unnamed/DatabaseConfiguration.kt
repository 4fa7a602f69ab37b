package unnamed

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Database configuration from the builder: context, database name, open-helper factory, and
 * whether a version change needs a migration (true) or rebuilds the tables (false).
 */
class DatabaseConfiguration(
    @JvmField val context: Context,
    @JvmField val name: String?,
    @JvmField val sqliteOpenHelperFactory: SupportSQLiteOpenHelper.Factory,
    @JvmField val requireMigration: Boolean
)
