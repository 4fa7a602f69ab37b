/*
 * Declares the database type that exposes an AppKeyDao, plus one shared, nullable instance slot.
 */
package dev.ralvirex.frames

import unnamed.AppKeyDao
import unnamed.BaseRoomDatabase

abstract class DatabaseHelper : BaseRoomDatabase() {

    abstract fun getAppKeyDao(): AppKeyDao

    companion object {
        @JvmField
        var instance: DatabaseHelper? = null
    }
}
