/*
 * An entry point that creates a DatabaseBuilder; nothing is opened until build is called.
 */
package unnamed

import android.content.Context

object DatabaseFactory {
    /** A builder for the database class; build() instantiates its generated X_Impl subclass. */
    @JvmStatic
    fun databaseBuilder(context: Context, klass: Class<*>, name: String): DatabaseBuilder = DatabaseBuilder(context, klass, name)
}
