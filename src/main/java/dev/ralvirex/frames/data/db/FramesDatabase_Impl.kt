/*
 * Implements FramesDatabase at schema version 1 with a single table, wallpapers. The open helper's
 * delegate creates or drops that table, and the invalidation tracker watches it. No
 * auto-migrations, migration specs or type converters beyond the DAO's empty entry are declared.
 * The DAO is created on the first request and then shared.
 */
package dev.ralvirex.frames.data.db

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import unnamed.DatabaseConfiguration
import unnamed.InvalidationTracker
import unnamed.OpenDelegate
import unnamed.RoomOpenHelper
import unnamed.WallpaperDaoImpl

class FramesDatabase_Impl : FramesDatabase() {
    /**
     * Volatile, so the unlocked read in wallpaperDao sees an instance published by another thread.
     */
    @Volatile
    @JvmField
    var _dao: WallpaperDaoImpl? = null

    override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, HashMap<String, String>(0), HashMap<String, Set<String>>(0), "wallpapers")

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val delegate = object : OpenDelegate(this, 1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // url is the primary key, so there is one row per wallpaper address. name and url
                // may not be null; the other columns may.
                db.execSQL("CREATE TABLE IF NOT EXISTS `wallpapers` (`name` TEXT NOT NULL, `url` TEXT NOT NULL, `author` TEXT, `thumbnail` TEXT, `collections` TEXT, `dimensions` TEXT, `copyright` TEXT, `downloadable` INTEGER, `size` INTEGER, PRIMARY KEY(`url`))")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `wallpapers`")
            }
        }
        val callback = RoomOpenHelper(config, delegate, "3d6c1f0a9b8e47d2a5c4e8f1b7d2a690", "3d6c1f0a9b8e47d2a5c4e8f1b7d2a690")
        // The two false flags keep the database out of the no-backup directory and disallow data
        // loss on recovery.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration(config.context, config.name, callback, false, false))
    }

    override fun getAutoMigrations(autoMigrationSpecs: Map<*, *>): List<*> = ArrayList<Any?>()

    override fun getRequiredAutoMigrationSpecs(): Set<*> = HashSet<Any?>()

    override fun getRequiredTypeConverters(): Map<*, *> = hashMapOf(WallpaperDaoImpl::class.java to emptyList<Any?>())

    override fun wallpaperDao(): WallpaperDaoImpl {
        // Fast path without the lock. The check is repeated inside the lock so two threads never
        // build two DAOs.
        _dao?.let { return it }
        synchronized(this) {
            if (_dao == null) _dao = WallpaperDaoImpl(this)
            return _dao!!
        }
    }
}
