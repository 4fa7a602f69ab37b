/*
 * Makes sure a path is a directory; mkdirs does nothing when the directory already exists.
 */
package unnamed

import java.io.File

object FileDeleter {
    /** Makes directory exist, replacing a plain file standing in its place. */
    @JvmStatic
    fun prepareDirectory(directory: File) {
        if (directory.isFile) directory.delete()
        directory.mkdirs()
    }
}

fun File.ensureDirectory() = FileDeleter.prepareDirectory(this)
