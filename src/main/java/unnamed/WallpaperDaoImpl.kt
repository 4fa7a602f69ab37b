/*
 * Holds three untyped fields whose meaning depends on the constructor used: a multipart boundary
 * setup, a context with location manager and state, a Room database with its insert adapter and
 * clear statement, or a provider with the calling thread's Choreographer. getAll and insertAll
 * cast primary and secondary to the database types, so they work only on an instance built from
 * FramesDatabase_Impl and throw ClassCastException otherwise. Both run on the caller's thread
 * after asserting it is not the main thread.
 */
package unnamed

import android.content.Context
import android.location.LocationManager
import android.view.Choreographer
import androidx.sqlite.db.SupportSQLiteStatement
import dev.ralvirex.frames.data.db.FramesDatabase_Impl
import dev.ralvirex.frames.data.models.Wallpaper
import java.util.UUID

class WallpaperDaoImpl {

    companion object {
        @JvmField
        var instance: WallpaperDaoImpl? = null
    }

    @JvmField
    val primary: Any?

    @JvmField
    var secondary: Any?

    @JvmField
    val tertiary: Any?

    /** The DAO role's names for its database and its clear statement. */
    val database: Any? get() = primary
    val clearStatement: Any? get() = tertiary

    constructor() {
        // A random UUID string is the boundary, encoded to UTF-8 bytes; the content type starts as
        // MIXED and the part list starts empty.
        val boundary = UUID.randomUUID().toString()
        primary = ByteStringFactory.encodeUtf8(boundary)
        secondary = MultipartTypes.MIXED
        tertiary = ArrayList<Any?>()
    }

    constructor(context: Context, locationManager: LocationManager) {
        tertiary = LocationState()
        primary = context
        secondary = locationManager
    }

    constructor(database: FramesDatabase_Impl) {
        primary = database
        secondary = EntityInsertAdapter(database, 5)
        EntityChangeAdapter(database, 1)
        SharedSqlStatement(database, 5)
        tertiary = SharedSqlStatement(database, 6)
    }

    constructor(provider: HandlerProvider) {
        primary = provider
        secondary = Choreographer.getInstance()
        tertiary = FrameCallbackBridge(this)
    }

    fun getAll(): ArrayList<Wallpaper> {
        // Zero bind arguments; the query object is recycled in the finally block.
        val roomQuery = RoomQuery.obtain(0, "select * from wallpapers")
        val db: BaseRoomDatabase = primary as FramesDatabase_Impl
        db.assertNotMainThread()
        val cursor = SupportUtils.query(db, roomQuery, false)
        try {
            // Column positions are looked up once, before the loop, so a missing column throws
            // before any row is read.
            val nameIndex = CursorHelpers.getColumnIndexOrThrow(cursor, "name")
            val urlIndex = CursorHelpers.getColumnIndexOrThrow(cursor, "url")
            val authorIndex = CursorHelpers.getColumnIndexOrThrow(cursor, "author")
            val thumbnailIndex = CursorHelpers.getColumnIndexOrThrow(cursor, "thumbnail")
            val collectionsIndex = CursorHelpers.getColumnIndexOrThrow(cursor, "collections")
            val dimensionsIndex = CursorHelpers.getColumnIndexOrThrow(cursor, "dimensions")
            val copyrightIndex = CursorHelpers.getColumnIndexOrThrow(cursor, "copyright")
            val downloadableIndex = CursorHelpers.getColumnIndexOrThrow(cursor, "downloadable")
            val sizeIndex = CursorHelpers.getColumnIndexOrThrow(cursor, "size")
            // Presized to the cursor's row count; an empty table gives an empty list.
            val list = ArrayList<Wallpaper>(cursor.count)
            while (cursor.moveToNext()) {
                // name and url are read without a null check; every other column maps SQL NULL to
                // a Kotlin null.
                val name = cursor.getString(nameIndex)
                val url = cursor.getString(urlIndex)
                var size: Long? = null
                val author = if (cursor.isNull(authorIndex)) null else cursor.getString(authorIndex)
                val thumbnail = if (cursor.isNull(thumbnailIndex)) null else cursor.getString(thumbnailIndex)
                val collections = if (cursor.isNull(collectionsIndex)) null else cursor.getString(collectionsIndex)
                val dimensions = if (cursor.isNull(dimensionsIndex)) null else cursor.getString(dimensionsIndex)
                val copyright = if (cursor.isNull(copyrightIndex)) null else cursor.getString(copyrightIndex)
                val downloadableValue: Int? =
                    if (cursor.isNull(downloadableIndex)) null else cursor.getInt(downloadableIndex)
                // The stored integer becomes a tri-state Boolean: NULL stays null, 0 gives false,
                // and any other value, such as 1, gives true.
                val downloadable = if (downloadableValue == null) null else downloadableValue != 0
                if (!cursor.isNull(sizeIndex)) {
                    size = cursor.getLong(sizeIndex)
                }
                list.add(
                    Wallpaper(name, url, author, thumbnail, collections, dimensions, copyright, downloadable, size)
                )
            }
            return list
        } finally {
            cursor.close()
            roomQuery.recycle()
        }
    }

    fun insertAll(list: List<*>) {
        val db: BaseRoomDatabase = primary as FramesDatabase_Impl
        db.assertNotMainThread()
        // All inserts share one transaction. It is marked successful only after the last insert,
        // so an exception in any bind or insert lets endTransaction roll back the whole batch.
        db.beginTransaction()
        try {
            val adapter = secondary as EntityInsertAdapter
            // One compiled statement is rebound for each entity and handed back in the finally
            // block.
            val statement: SupportSQLiteStatement = adapter.acquireStatement()
            try {
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    adapter.bindEntity(statement, iterator.next())
                    statement.executeInsert()
                }
            } finally {
                adapter.releaseStatement(statement)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
