/*
 * Supplies the insert SQL for app keys or wallpapers and binds one entity's fields to a statement.
 * Statements come from the shared statement base through acquireStatement, get filled by
 * bindEntity and go back through releaseStatement.
 */
package unnamed

import androidx.sqlite.db.SupportSQLiteStatement
import dev.ralvirex.frames.data.KeyModel
import dev.ralvirex.frames.data.models.Wallpaper

/** DatabaseHelper_Impl's name for the insert adapter. */
typealias WallpaperInsertionAdapter = EntityInsertAdapter

/** Inserts entities: kind 0 app keys (KeyModel), kind 5 wallpapers. */
class EntityInsertAdapter(database: BaseRoomDatabase, kind: Int) : SharedSqlStatement(database, kind) {

    override fun createQuery(): String = when (kind) {
        // Keys use a plain INSERT, so a constraint conflict fails. Wallpapers use INSERT OR
        // REPLACE, which replaces the conflicting row.
        0 -> "INSERT INTO `appKeys` (`key`, `versionCode`) VALUES (?, ?)"
        else -> "INSERT OR REPLACE INTO `wallpapers` (`name`, `url`, `author`, `thumbnail`, `collections`, `dimensions`, `copyright`, `downloadable`, `size`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)"
    }

    fun acquireStatement(): SupportSQLiteStatement = acquire()

    fun releaseStatement(statement: SupportSQLiteStatement) = release(statement)

    /**
     * entity must match kind: a KeyModel for 0 and a Wallpaper for any other kind, or the cast
     * throws.
     */
    fun bindEntity(statement: SupportSQLiteStatement, entity: Any?) {
        if (kind == 0) {
            val key = entity as KeyModel
            // Placeholders count from 1, in the column order of createQuery.
            statement.bindString(1, key.key)
            statement.bindLong(2, key.versionCode.toLong())
            return
        }
        val wallpaper = entity as Wallpaper
        val values = arrayOf(wallpaper.name, wallpaper.url, wallpaper.author, wallpaper.thumbnail, wallpaper.collections, wallpaper.dimensions, wallpaper.copyright)
        values.forEachIndexed { i, value -> if (value == null) statement.bindNull(i + 1) else statement.bindString(i + 1, value) }
        val downloadable = wallpaper.downloadable
        // SQLite has no boolean type, so true is stored as 1, false as 0 and unknown as NULL.
        if (downloadable == null) statement.bindNull(8) else statement.bindLong(8, if (downloadable) 1L else 0L)
        val size = wallpaper.size
        if (size == null) statement.bindNull(9) else statement.bindLong(9, size)
    }
}
