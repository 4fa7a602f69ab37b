/*
 * Checks the wallpaper cache through DatabaseAccessLambda under Robolectric. Selector 1 returns
 * every stored row, equal to and in the order of those inserted, including one row whose nullable
 * fields are all null. Selector 0 returns Unit and empties the table.
 */
package unnamed

import dev.ralvirex.frames.data.db.FramesDatabase
import dev.ralvirex.frames.data.models.Wallpaper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WallpaperCacheTest {

    @Test fun readsAllRowsAndClearsTheCache() {
        // Clearing the shared instance makes this test use a database opened during this run, not
        // one left over from another test.
        FramesDatabase.instance = null
        val source = ViewerController(RuntimeEnvironment.getApplication())
        val walls = listOf(
            Wallpaper("Dunes", "https://x/1.jpg", "Ann", "https://x/1t.jpg", "Nature,Sand", "1080x1920", "CC", true, 1234L),
            Wallpaper("Sea", "https://x/2.jpg", null, null, null, null, null, null, null),
            Wallpaper("Hill", "https://x/3.jpg", "Bo", null, null, null, null, false, 9L)
        )
        // Database calls here run on an IO thread because reads on the main thread throw, as the
        // last assertion shows.
        runBlocking(Dispatchers.IO) {
            assertEquals(emptyList<Any>(), DatabaseAccessLambda(source, 1).invoke(this))
            FramesDatabase.instance!!.wallpaperDao().insertAll(walls)
            assertEquals(walls, DatabaseAccessLambda(source, 1).invoke(this))
            assertEquals(Unit, DatabaseAccessLambda(source, 0).invoke(this))
            assertEquals(emptyList<Any>(), FramesDatabase.instance!!.wallpaperDao().getAll())
        }
        // Reads must not run on the main thread, where this test runs.
        assertThrows(IllegalStateException::class.java) { FramesDatabase.instance!!.wallpaperDao().getAll() }
    }
}
