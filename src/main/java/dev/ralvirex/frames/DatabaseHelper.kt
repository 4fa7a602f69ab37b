package dev.ralvirex.frames

import unnamed.AppKeyDao
import unnamed.ss0

abstract class DatabaseHelper : ss0() {

    abstract fun getAppKeyDao(): AppKeyDao

    companion object {
        @JvmField
        var instance: DatabaseHelper? = null
    }
}
