/*
 * Supplies the delete SQL for each kind to the shared statement base. Any kind other than 0 gets
 * the wallpaper delete, and the single placeholder takes the key.
 */
package unnamed

/** DatabaseHelper_Impl's name for the delete adapter. */
typealias WallpaperDeletionAdapter = EntityChangeAdapter

/** Deletes an entity by its key: kind 0 an app key by id, kind 1 a wallpaper by url. */
class EntityChangeAdapter(database: BaseRoomDatabase, kind: Int) : SharedSqlStatement(database, kind) {

    override fun createQuery(): String = when (kind) {
        0 -> "DELETE FROM `appKeys` WHERE `id` = ?"
        else -> "DELETE FROM `wallpapers` WHERE `url` = ?"
    }
}
