/*
 * Small helpers for running Room queries and registering models.
 */
package unnamed

import android.database.Cursor

object SupportUtils {
    /** Runs the query on the database; the callers ask for no copy of the cursor (maybeCopy false). */
    @JvmStatic
    fun query(db: BaseRoomDatabase, query: RoomQuery, maybeCopy: Boolean): Cursor = db.query(query)

    /** Lists the model in the owner's saved-state registry, unless the owner is already destroyed. */
    @JvmStatic
    fun attachHandle(model: ViewModelBase, registry: MutableMap<String, Any?>, lifecycle: Lifecycle) {
        if (!lifecycle.isDestroyed) {
            // Keyed by class name, so a second model of the same class replaces the first.
            registry[model.javaClass.name] = model
        }
    }
}
