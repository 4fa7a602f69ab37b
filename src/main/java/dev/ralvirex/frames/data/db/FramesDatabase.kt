package dev.ralvirex.frames.data.db

import unnamed.WallpaperDaoImpl
import unnamed.ss0

/** The wallpaper cache database (table wallpapers). */
abstract class FramesDatabase : ss0() {

    /** The wallpapers DAO. */
    abstract fun q(): WallpaperDaoImpl

    companion object {
        @JvmField
        var m: FramesDatabase? = null
    }
}
