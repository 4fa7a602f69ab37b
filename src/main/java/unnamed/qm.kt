package unnamed

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Database configuration from the builder: context, database name, open-helper factory, and
 * whether a version change needs a migration (true) or rebuilds the tables (false).
 */
class qm(
    @JvmField val a: Context,
    @JvmField val b: String?,
    @JvmField val c: SupportSQLiteOpenHelper.Factory,
    @JvmField val requireMigration: Boolean
)
