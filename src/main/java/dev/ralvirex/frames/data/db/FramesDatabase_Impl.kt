package dev.ralvirex.frames.data.db

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import unnamed.OpenDelegate
import unnamed.WallpaperDaoImpl
import unnamed.g70
import unnamed.qm
import unnamed.vs0

class FramesDatabase_Impl : FramesDatabase() {
    @Volatile
    @JvmField
    var _dao: WallpaperDaoImpl? = null

    override fun d(): g70 = g70(this, HashMap<String, String>(0), HashMap<String, Set<String>>(0), "wallpapers")

    override fun e(config: qm): SupportSQLiteOpenHelper {
        val delegate = object : OpenDelegate(this, 1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `wallpapers` (`name` TEXT NOT NULL, `url` TEXT NOT NULL, `author` TEXT, `thumbnail` TEXT, `collections` TEXT, `dimensions` TEXT, `copyright` TEXT, `downloadable` INTEGER, `size` INTEGER, PRIMARY KEY(`url`))")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `wallpapers`")
            }
        }
        val callback = vs0(config, delegate, "3d6c1f0a9b8e47d2a5c4e8f1b7d2a690", "3d6c1f0a9b8e47d2a5c4e8f1b7d2a690")
        return config.c.create(SupportSQLiteOpenHelper.Configuration(config.a, config.b, callback, false, false))
    }

    override fun f(autoMigrationSpecs: Map<*, *>): List<*> = ArrayList<Any?>()

    override fun h(): Set<*> = HashSet<Any?>()

    override fun i(): Map<*, *> = hashMapOf(WallpaperDaoImpl::class.java to emptyList<Any?>())

    override fun q(): WallpaperDaoImpl {
        _dao?.let { return it }
        synchronized(this) {
            if (_dao == null) _dao = WallpaperDaoImpl(this)
            return _dao!!
        }
    }
}
