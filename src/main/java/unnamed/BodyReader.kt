/*
 * A Reader that drains the whole source into a Buffer and decodes it once, on the first read.
 * Every later read comes from the decoded text.
 */
package unnamed

import java.io.Reader
import java.io.StringReader
import java.nio.charset.Charset

/** Reads a body's source as text in the given charset. */
class BodyReader(private val source: Source, private val charset: Charset) : Reader() {
    private val text: Reader by lazy {
        val buffer = Buffer()
        // Pulls 8192 bytes at a time until the source reports -1.
        while (source.read(buffer, 8192L) != -1L) continue
        StringReader(buffer.readString(buffer.size, charset))
    }

    override fun read(cbuf: CharArray, off: Int, len: Int): Int = text.read(cbuf, off, len)

    /**
     * Closes the source even if nothing was ever read.
     */
    override fun close() = source.close()
}
