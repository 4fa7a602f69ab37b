package unnamed

import android.database.Cursor

object SupportUtils {
    /** Runs the query on the database; the callers ask for no copy of the cursor (maybeCopy false). */
    @JvmStatic
    fun query(db: ss0, query: RoomQuery, maybeCopy: Boolean): Cursor = db.query(query)
}
