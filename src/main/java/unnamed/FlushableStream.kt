/*
 * Keeps a directory of cached files under a byte budget. entries() lists every file except the
 * journal, oldest modification first. trimToSize deletes from that front and counts each deletion
 * as a redundant journal operation. rebuildJournal rewrites the journal from what is left and
 * resets that count.
 */
package unnamed

import java.io.File

/**
 * A size-bounded file cache in directory with a journal listing its files; BackgroundWorkLambda
 * kind 1 is its cleanup, which trims it and rebuilds the journal once redundant lines pile up.
 */
class FlushableStream(val directory: File, val maxSize: Long) {
    @JvmField var initialized = false
    @JvmField var closed = false
    @JvmField var mostRecentTrimFailed = false
    @JvmField var mostRecentRebuildFailed = false
    @JvmField var redundantOpCount = 0
    @JvmField var journalWriter: Sink = CursorUtil.buffer(BlackholeSink())

    private fun entries(): List<File> =
        (directory.listFiles() ?: emptyArray()).filter { it.isFile && it.name != JOURNAL }.sortedBy { it.lastModified() }

    /** Deletes the least recently written files until the total fits maxSize. */
    fun trimToSize() {
        // Example: files of 40, 30 and 50 bytes, oldest first, with maxSize 80 total 120; deleting
        // the 40-byte file leaves 80 and the loop stops. A failed delete throws before
        // mostRecentTrimFailed is reset.
        var size = entries().sumOf { it.length() }
        for (file in entries()) {
            if (size <= maxSize) break
            size -= file.length()
            if (!file.delete()) throw java.io.IOException("failed to delete $file")
            redundantOpCount++
        }
        mostRecentTrimFailed = false
    }

    /** Writes a fresh journal naming each file still held. */
    fun rebuildJournal() {
        File(directory, JOURNAL).writeText(entries().joinToString("") { "CLEAN ${it.name} ${it.length()}\n" })
        redundantOpCount = 0
        mostRecentRebuildFailed = false
    }

    companion object {
        const val JOURNAL = "journal"
    }
}
