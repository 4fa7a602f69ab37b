// Stand-in for androidx.work.impl.WorkDatabase: work specs and preferences kept in SQLite.
package androidx.work.impl

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.work.Data
import androidx.work.impl.model.Preference
import androidx.work.impl.model.WorkSpec
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import unnamed.JobConstraints
import unnamed.NetworkCondition
import unnamed.WorkInfo

abstract class WorkDatabase {
    abstract val openHelper: SQLiteOpenHelper

    fun workSpecDao(): WorkSpecDao = WorkSpecDao(openHelper.writableDatabase)

    /** The preference dao. */
    fun q(): PreferenceDao = PreferenceDao(openHelper.writableDatabase)

    class WorkSpecDao(private val db: SQLiteDatabase) {
        fun insertWorkSpec(spec: WorkSpec) {
            val values = ContentValues()
            values.put("id", spec.id)
            values.put("worker_class_name", spec.workerClassName)
            values.put("state", spec.state.ordinal)
            values.put("input", toBytes(spec.input))
            values.put("output", toBytes(spec.output))
            values.put("initial_delay", spec.initialDelay)
            values.put("expedited", spec.expedited)
            values.put("last_enqueue_time", spec.lastEnqueueTime)
            values.put("required_network_type", spec.constraints.requiredNetworkType.ordinal)
            values.put("requires_charging", spec.constraints.requiresCharging)
            values.put("requires_device_idle", spec.constraints.requiresDeviceIdle)
            values.put("requires_battery_not_low", spec.constraints.requiresBatteryNotLow)
            values.put("requires_storage_not_low", spec.constraints.requiresStorageNotLow)
            db.insertWithOnConflict("WorkSpec", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }

        fun getWorkSpec(id: String): WorkSpec? =
            db.rawQuery("SELECT * FROM WorkSpec WHERE id = ?", arrayOf(id)).use { c ->
                if (!c.moveToFirst()) return null
                fun int(name: String) = c.getInt(c.getColumnIndexOrThrow(name))
                fun long(name: String) = c.getLong(c.getColumnIndexOrThrow(name))
                val spec = WorkSpec(id, c.getString(c.getColumnIndexOrThrow("worker_class_name")))
                spec.state = WorkInfo.State.entries[int("state")]
                spec.input = fromBytes(c.getBlob(c.getColumnIndexOrThrow("input")))
                spec.output = fromBytes(c.getBlob(c.getColumnIndexOrThrow("output")))
                spec.initialDelay = long("initial_delay")
                spec.expedited = int("expedited") != 0
                spec.lastEnqueueTime = long("last_enqueue_time")
                spec.constraints = JobConstraints(
                    NetworkCondition.entries[int("required_network_type")],
                    int("requires_charging") != 0,
                    int("requires_device_idle") != 0,
                    int("requires_battery_not_low") != 0,
                    int("requires_storage_not_low") != 0
                )
                spec
            }

        fun setState(id: String, state: WorkInfo.State) {
            val values = ContentValues()
            values.put("state", state.ordinal)
            db.update("WorkSpec", values, "id = ?", arrayOf(id))
        }

        fun setOutput(id: String, output: Data) {
            val values = ContentValues()
            values.put("output", toBytes(output))
            db.update("WorkSpec", values, "id = ?", arrayOf(id))
        }
    }

    class PreferenceDao(private val db: SQLiteDatabase) {
        /** The long value stored under key, or null. */
        fun h(key: String): Long? =
            db.rawQuery("SELECT long_value FROM Preference WHERE `key` = ?", arrayOf(key)).use { c ->
                if (c.moveToFirst() && !c.isNull(0)) c.getLong(0) else null
            }

        /** Stores a preference, replacing the value under its key. */
        fun i(preference: Preference) {
            val values = ContentValues()
            values.put("key", preference.key)
            values.put("long_value", preference.value)
            db.insertWithOnConflict("Preference", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    companion object {
        /**
         * Input and output are written as a Java-serialized HashMap here, not in Data's own byte
         * format as in the library, so a value that is not Serializable makes this throw.
         */
        fun toBytes(data: Data): ByteArray {
            val bytes = ByteArrayOutputStream()
            ObjectOutputStream(bytes).use { it.writeObject(HashMap(data.keyValueMap)) }
            return bytes.toByteArray()
        }

        @Suppress("UNCHECKED_CAST")
        fun fromBytes(bytes: ByteArray): Data =
            Data(ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() as Map<String, Any?> })
    }
}
