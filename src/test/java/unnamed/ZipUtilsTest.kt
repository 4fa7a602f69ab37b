/*
 * Checks ZipUtils.extractEntry on a two-entry archive written with ZipOutputStream. One entry is
 * copied byte for byte to a file, and a null destination writes nothing. Failures from a damaged
 * entry or a closed ZipFile are thrown to the caller without leaving a partial file.
 */
package unnamed

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class ZipUtilsTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test fun extractsOneEntryAndIgnoresANullDestination() {
        // 10,000 varying bytes, so a copy that dropped or reordered any of them would not match.
        val data = ByteArray(10_000) { (it % 251).toByte() }
        val zipFile = tmp.newFile("a.zip")
        ZipOutputStream(FileOutputStream(zipFile)).use { zip ->
            zip.putNextEntry(ZipEntry("one.bin")); zip.write(data); zip.closeEntry()
            zip.putNextEntry(ZipEntry("two.txt")); zip.write("other".toByteArray()); zip.closeEntry()
        }
        val out = File(tmp.root, "out.bin")
        ZipFile(zipFile).use { zip ->
            ZipUtils.extractEntry(zip, zip.getEntry("one.bin"), out)
            ZipUtils.extractEntry(zip, zip.getEntry("two.txt"), null)
        }
        assertArrayEquals(data, out.readBytes())
        // Only the archive and the one output exist, so the null call created nothing in the
        // folder.
        assertEquals(listOf("a.zip", "out.bin"), tmp.root.list()!!.sorted())
        assertFalse(File(tmp.root, "two.txt").exists())

        // A copy that fails in the read (a damaged entry: an invalid block type at the start of
        // its data) or cannot open the entry (a closed file) reaches the caller, leaving no file.
        val bytes = zipFile.readBytes()
        // The entry's data starts after the 30-byte local header, the name and the extra field,
        // whose length's low byte is at offset 28. The first entry's header is at offset 0.
        bytes[30 + "one.bin".length + bytes[28]] = -1
        val damaged = tmp.newFile("damaged.zip").apply { writeBytes(bytes) }
        val part = File(tmp.root, "part.bin")
        ZipFile(damaged).use { zip -> assertThrows(Exception::class.java) { ZipUtils.extractEntry(zip, zip.getEntry("one.bin"), part) } }
        val closed = ZipFile(zipFile).apply { close() }
        assertThrows(Exception::class.java) { ZipUtils.extractEntry(closed, ZipEntry("one.bin"), part) }
        assertFalse(part.exists())
    }
}
