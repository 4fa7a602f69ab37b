// Stand-in for the Muzei API's MuzeiArtProvider: the ContentProvider base of a Muzei source. It keeps
// the source's artwork in its own SQLite table, answers Muzei's queries on it, and turns Muzei's calls
// into d() (more artwork wanted) and b(artwork) (the artwork's actions).
package com.google.android.apps.muzei.api.provider

import android.app.RemoteAction
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.os.Bundle
import androidx.core.app.RemoteActionCompat
import com.google.android.apps.muzei.api.provider.ProviderContract.Artwork as Columns

abstract class MuzeiArtProvider : ContentProvider() {

    private lateinit var database: SQLiteOpenHelper

    /** Called when Muzei wants more artwork. */
    abstract fun d()

    /** The actions Muzei shows for an artwork; a source without its own actions offers none. */
    open fun b(artwork: Artwork): List<RemoteActionCompat> = emptyList()

    override fun onCreate(): Boolean {
        database = Store(context!!, javaClass.name)
        return true
    }

    /**
     * Answers only these two methods and gives null for any other, while the Muzei provider
     * handles further calls, such as asking for the artwork's description.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        when (method) {
            ProviderContract.METHOD_LOAD_REQUESTED -> d()
            ProviderContract.METHOD_GET_COMMAND_ACTIONS -> {
                val id = arg?.toLongOrNull() ?: return null
                val artwork = database.readableDatabase.query(TABLE, null, "${Columns._ID} = ?", arrayOf(id.toString()), null, null, null)
                    .use { if (it.moveToFirst()) Artwork.fromCursor(it) else null } ?: return null
                val actions = ArrayList<RemoteAction>(b(artwork).map { it.toRemoteAction() })
                return Bundle().apply { putParcelableArrayList(ProviderContract.KEY_COMMAND_ACTIONS, actions) }
            }
        }
        return null
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val (where, args) = scoped(uri, selection, selectionArgs)
        return database.readableDatabase.query(TABLE, projection, where, args, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val id = database.writableDatabase.insert(TABLE, null, values ?: ContentValues())
        return if (id < 0) null else ContentUris.withAppendedId(uri, id)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val (where, args) = scoped(uri, selection, selectionArgs)
        return database.writableDatabase.delete(TABLE, where, args)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val (where, args) = scoped(uri, selection, selectionArgs)
        return database.writableDatabase.update(TABLE, values, where, args)
    }

    /** A uri ending in an artwork's id narrows the selection to that artwork. */
    private fun scoped(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Pair<String?, Array<String>?> {
        val args = selectionArgs?.map { it }?.toTypedArray()
        val id = uri.lastPathSegment?.toLongOrNull() ?: return selection to args
        return "${Columns._ID} = ?" + (selection?.let { " AND ($it)" } ?: "") to arrayOf(id.toString()) + (args ?: emptyArray())
    }

    override fun getType(uri: Uri): String = "vnd.android.cursor.dir/vnd.muzei.artwork"

    private class Store(context: Context, name: String) : SQLiteOpenHelper(context, name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE $TABLE (${Columns._ID} INTEGER PRIMARY KEY AUTOINCREMENT, ${Columns.TOKEN} TEXT, " +
                    "${Columns.TITLE} TEXT, ${Columns.BYLINE} TEXT, ${Columns.ATTRIBUTION} TEXT, " +
                    "${Columns.PERSISTENT_URI} TEXT, ${Columns.WEB_URI} TEXT, ${Columns.DATE_ADDED} INTEGER)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS $TABLE")
            onCreate(db)
        }
    }

    private companion object {
        const val TABLE = "artwork"
    }
}
