/*
 * Collects options for a Room-style database and builds the database by reflection on a generated
 * class.
 */
package unnamed

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper

class DatabaseBuilder(private val context: Context, private val klass: Class<*>, private val name: String) {
    /** Opens the database through the plain framework helper unless set. */
    @JvmField
    var openHelperFactory: SupportSQLiteOpenHelper.Factory? = null

    /**
     * Defaults to true; only configure() clears it, and nothing sets it back.
     */
    private var requireMigration = true

    /** With no migrations written, a schema version change drops and recreates the tables. */
    fun configure(): DatabaseBuilder {
        requireMigration = false
        return this
    }

    fun build(): BaseRoomDatabase {
        // Loads the class named after klass plus "_Impl" through klass's loader; a missing class
        // or a missing no-arg constructor throws.
        val impl = Class.forName(klass.name + "_Impl", true, klass.classLoader)
        val database = impl.getDeclaredConstructor().newInstance() as BaseRoomDatabase
        database.init(DatabaseConfiguration(context, name, openHelperFactory ?: SqliteOpenHelperFactory(), requireMigration))
        return database
    }
}
