/*
 * Supplies the concrete DatabaseHelper. It builds an invalidation tracker over the single
 * "appKeys" table and wraps the configuration's SQLite open-helper factory with an open callback.
 * It reports no auto-migrations and no type converters. It also hands out one lazily created
 * AppKeyDao that is shared by every caller.
 */
package dev.ralvirex.frames

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.util.Collections
import unnamed.AppKeyDao
import unnamed.DatabaseConfiguration
import unnamed.DatabaseHelperOpenDelegate
import unnamed.InvalidationTracker
import unnamed.RoomOpenHelper
import unnamed.WallpaperDeletionAdapter
import unnamed.WallpaperInsertionAdapter

class DatabaseHelper_Impl : DatabaseHelper() {
    @Volatile
    @JvmField
    var _dao: AppKeyDao? = null

    /**
     * Both maps are empty, so no shadow tables or views feed the tracker, and only "appKeys" is
     * watched.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = HashMap<String, String>(0)
        val _viewTables: MutableMap<String, MutableSet<String>> = HashMap<String, MutableSet<String>>(0)
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "appKeys")
    }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The open callback delegates schema work to DatabaseHelperOpenDelegate bound to this
        // instance; the two strings are passed through unchanged.
        val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, DatabaseHelperOpenDelegate(this), "72b96a82cc2df26b084f8292f8285010", "c196bf0ccca238213145bbfee6befdb2")
        val context: Context = config.context
        val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(context, config.name, _openCallback, false, false)
        // The helper comes from the factory held in the configuration, so the configuration
        // decides which SQLite implementation opens the database.
        val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
        return _helper
    }

    override fun getAutoMigrations(autoMigrationSpecs: Map<*, *>): List<*> {
        return ArrayList<Any?>()
    }

    override fun getRequiredAutoMigrationSpecs(): Set<*> {
        val _autoMigrationSpecsSet: MutableSet<Any?> = HashSet<Any?>()
        return _autoMigrationSpecsSet
    }

    override fun getRequiredTypeConverters(): Map<*, *> {
        val _typeConvertersMap: MutableMap<Class<*>, List<*>> = HashMap()
        // AppKeyDao maps to an empty list, so it declares no required type converters.
        _typeConvertersMap.put(AppKeyDao::class.java, Collections.EMPTY_LIST)
        return _typeConvertersMap
    }

    /**
     * Double-checked locking: the volatile read returns an existing DAO without locking, and the
     * repeated check under the lock makes concurrent first calls create only one AppKeyDao.
     */
    override fun getAppKeyDao(): AppKeyDao {
        val current = _dao
        if (current != null) {
            return current
        }
        synchronized(this) {
            if (_dao == null) {
                val dao = AppKeyDao()
                // The DAO receives its database before it is published in _dao, so no caller can
                // obtain it without one.
                dao.database = this
                // Adapter instances are created but not kept.
                WallpaperInsertionAdapter(this, 0)
                WallpaperDeletionAdapter(this, 0)
                _dao = dao
            }
            return _dao!!
        }
    }
}
