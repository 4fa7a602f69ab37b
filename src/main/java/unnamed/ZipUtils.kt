/*
 * Extracts a zip entry into a file by streaming it through a 4096-byte buffer. extractEntry opens
 * both streams and deletes the destination on failure. copyStream does the copying and closes the
 * output stream itself.
 */
package unnamed

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object ZipUtils {

  @JvmStatic
  fun extractEntry(file: ZipFile, from: ZipEntry, destination: File?) {
    // With a null destination the call does nothing.
    if (destination != null) {
      var fileOutputStream: FileOutputStream? = null
      var inputStream: InputStream? = null
      try {
        fileOutputStream = FileOutputStream(destination)
        inputStream = file.getInputStream(from)
        copyStream(
          inputStream!!,
          fileOutputStream
        )
      } catch (e: Exception) {
        // A failed copy leaves no partial file behind and reaches the caller; the streams are
        // still closed below.
        destination.delete()
        throw e
      } finally {
        // copyStream has already closed the output, and errors from closing again are swallowed so
        // they do not hide an exception rethrown above.
        try {
          inputStream?.close()
          fileOutputStream?.flush()
          fileOutputStream?.close()
        } catch (exception: Exception) {
        }
      }
    }
  }

  @JvmStatic
  fun copyStream(inputStream: InputStream, fileOutputStream: FileOutputStream) {
    try {
      // Writes only the count that was read, so 100 bytes read writes buffer indices 0 to 99; the
      // loop ends when read returns -1.
      val buffer = ByteArray(4096)
      while (true) {
        val read = inputStream.read(buffer)
        if (read == -1) {
          break
        }
        fileOutputStream.write(buffer, 0, read)
      }
    } catch (th: Throwable) {
      // On any failure the output is closed and the throwable rethrown.
      try {
        fileOutputStream.flush()
        fileOutputStream.close()
      } catch (ignored: Exception) {
      }
      throw th
    }
    // On success the output is flushed and closed, and any error from doing so is ignored.
    try {
      fileOutputStream.flush()
      fileOutputStream.close()
    } catch (exception: Exception) {
    }
  }
}
