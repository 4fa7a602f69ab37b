/*
 * Wraps one preferences file. Every setter writes through a new editor and applies it, so writes
 * reach the disk asynchronously.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import java.io.File

/** The app's shared preferences, with the values the frames screens keep in them. */
class PrefsHolder(val context: Context) {
    /**
     * Uses the same file name as PreferenceManager's default preferences.
     */
    val prefs: SharedPreferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    val preferences: SharedPreferences get() = prefs
    /**
     * Each read creates a new editor, so changes are kept only if that same editor is applied.
     */
    val editor: SharedPreferences.Editor get() = prefs.edit()

    /** The collection names Muzei draws from, comma separated; empty means every wallpaper. */
    var muzeiCollections: String
        get() = prefs.getString("muzei_collections", "") ?: ""
        set(value) = editor.putString("muzei_collections", value).apply()

    /** Icon requests bought and not yet used. */
    fun requestPurchaseCount(): Int = prefs.getInt("request_purchase_count", 0)

    /** Whether screens open with their custom animations. */
    fun animationsEnabled(): Boolean = prefs.getBoolean("animations", true)

    /**
     * The set getStringSet returns shouldn't be changed in place; assigning a new set is what
     * stores a change.
     */
    var favorites: Set<String>
        get() = prefs.getStringSet("favorites", emptySet()) ?: emptySet()
        set(value) = editor.putStringSet("favorites", value).apply()

    /**
     * Falls back to internal storage when the external pictures directory is unavailable. mkdirs
     * runs on every call, and its result is ignored.
     */
    fun getDownloadsFolder(): File =
        File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir, "Frames").apply { mkdirs() }
}
