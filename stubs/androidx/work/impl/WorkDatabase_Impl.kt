// Stand-in for androidx.work.impl.WorkDatabase_Impl: opens the work database file on the framework's SQLite.
package androidx.work.impl

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class WorkDatabase_Impl(context: Context) : WorkDatabase() {
    override val openHelper: SQLiteOpenHelper = object : SQLiteOpenHelper(context, "androidx.work.workdb", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // This WorkSpec table has only the columns this stub reads and writes, while the
            // library's table has more, such as the run attempt count and the interval of periodic
            // work.
            db.execSQL(
                "CREATE TABLE WorkSpec (id TEXT NOT NULL PRIMARY KEY, worker_class_name TEXT NOT NULL, " +
                    "state INTEGER NOT NULL, input BLOB NOT NULL, output BLOB NOT NULL, " +
                    "initial_delay INTEGER NOT NULL, expedited INTEGER NOT NULL, " +
                    "last_enqueue_time INTEGER NOT NULL, required_network_type INTEGER NOT NULL, " +
                    "requires_charging INTEGER NOT NULL, requires_device_idle INTEGER NOT NULL, " +
                    "requires_battery_not_low INTEGER NOT NULL, requires_storage_not_low INTEGER NOT NULL)"
            )
            db.execSQL("CREATE TABLE Preference (`key` TEXT NOT NULL PRIMARY KEY, long_value INTEGER)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS WorkSpec")
            db.execSQL("DROP TABLE IF EXISTS Preference")
            onCreate(db)
        }
    }
}
