/*
 * Runs one of two jobs on the wallpaper table of the Room database, picked by the dispatcher code:
 * code 0 deletes through the DAO's prepared clear statement inside a transaction and returns Unit,
 * while any other code returns every row from getAll. Both paths first build the shared
 * FramesDatabase instance if it is not set yet. Both swallow exceptions, so a failure yields Unit
 * or an empty list instead of reaching the launching scope.
 */
package unnamed

import dev.ralvirex.frames.data.db.FramesDatabase
import dev.ralvirex.frames.data.db.FramesDatabase_Impl

class DatabaseAccessLambda(
    val hostActivity: ItemSource,
    val dispatcher: Int
) : suspend (LaunchScope) -> Any? {

    override suspend fun invoke(scope: LaunchScope): Any? {
        if (dispatcher == 0) {
            try {
                val context = hostActivity.appContext()
                if (FramesDatabase.instance == null) {
                    val applicationContext = context.applicationContext
                    // The application info name becomes the database file name, with the literal
                    // as a fallback when none is set.
                    val appName = context.applicationInfo.name ?: "Frames"
                    val db = DatabaseFactory.databaseBuilder(applicationContext, FramesDatabase::class.java, appName)
                    db.configure()
                    FramesDatabase.instance = db.build() as FramesDatabase
                }
                val database = FramesDatabase.instance ?: return null
                val dao = database.wallpaperDao() ?: return null
                val roomDatabase = dao.database as FramesDatabase_Impl
                roomDatabase.assertNotSuspendingTransaction()
                val clearStatement = dao.clearStatement as ClearStatement
                val statement = clearStatement.acquire()
                // If the update throws, endTransaction runs without setTransactionSuccessful and
                // the delete rolls back, and the outer finally still hands the statement back to
                // the clear statement.
                try {
                    roomDatabase.beginTransaction()
                    try {
                        statement.executeUpdateDelete()
                        roomDatabase.setTransactionSuccessful()
                    } finally {
                        roomDatabase.endTransaction()
                    }
                } finally {
                    clearStatement.release(statement)
                }
            } catch (ignored: Exception) {
            }
            return Unit
        } else {
            var list: List<*>?
            try {
                val context = hostActivity.appContext()
                if (FramesDatabase.instance == null) {
                    val applicationContext = context.applicationContext
                    val appName = context.applicationInfo.name ?: "Frames"
                    val db = DatabaseFactory.databaseBuilder(applicationContext, FramesDatabase::class.java, appName)
                    db.configure()
                    FramesDatabase.instance = db.build() as FramesDatabase
                }
                val database = FramesDatabase.instance
                val dao = database?.wallpaperDao()
                list = dao?.getAll()
                // A missing database, a missing DAO or a null result gives an empty list, and an
                // exception gives a fresh empty ArrayList.
                if (list == null) {
                    list = emptyList<Any?>()
                }
            } catch (ignored: Exception) {
                list = ArrayList<Any?>()
            }
            return list
        }
    }
}
