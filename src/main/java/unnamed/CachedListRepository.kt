/*
 * Reads a file's lines into a new list on every call. An absent file gives an empty list.
 * tutorialsState creates its LiveState on first access.
 */
package unnamed

import java.io.File
import kotlinx.coroutines.CoroutineName

/** A list of strings kept one per line in file; tutorialsState holds what was last read. */
class CachedListRepository(val file: File) {
    val tutorialsState = lazy { LiveState() }
    val context = CoroutineName("CachedListRepository")

    /**
     * readLines decodes as UTF-8 and drops line terminators.
     */
    fun readItems(): ArrayList<String> = if (file.exists()) ArrayList(file.readLines()) else ArrayList()
}
