/*
 * Declares the Room database whose only DAO is the wallpapers one; instance is a shared slot that
 * starts null.
 */
package dev.ralvirex.frames.data.db

import unnamed.WallpaperDaoImpl
import unnamed.BaseRoomDatabase

/** The wallpaper cache database (table wallpapers). */
abstract class FramesDatabase : BaseRoomDatabase() {

    /** The wallpapers DAO. */
    abstract fun wallpaperDao(): WallpaperDaoImpl

    companion object {
        @JvmField
        var instance: FramesDatabase? = null
    }
}
