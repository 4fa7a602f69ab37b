/*
 * Looks up a cursor column index by name through the platform call.
 */
package unnamed

import android.database.Cursor

object CursorHelpers {
    /** The column's index; throws IllegalArgumentException when the cursor has no such column. */
    @JvmStatic
    fun getColumnIndexOrThrow(cursor: Cursor, name: String): Int = cursor.getColumnIndexOrThrow(name)
}
