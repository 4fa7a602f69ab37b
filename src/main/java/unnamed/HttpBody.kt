/*
 * Describes a message body by type, length and a writeTo that streams its bytes. source() runs
 * writeTo once into a buffer and caches the reading source. Every later call returns that same
 * source, already partly read if a caller consumed it, and close closes it only if it was opened.
 */
package unnamed

/** The body of an HTTP message: its type, its length in bytes (-1 if unknown) and its bytes. */
abstract class HttpBody {
    abstract fun contentType(): MediaType?

    abstract fun contentLength(): Long

    abstract fun writeTo(sink: ByteSink)

    /** The reader a converter made over this body, kept so later reads share it. */
    @JvmField
    var cachedReader: java.io.Reader? = null

    private var opened: BufferedSource? = null

    /** The body's bytes to read; one source per body. */
    fun source(): BufferedSource = opened ?: BufferedSource(Buffer().also { writeTo(it) }).also { opened = it }

    fun close() {
        opened?.close()
    }
}

typealias RequestBody = HttpBody

/** Turns a call's argument into a request body. */
interface RequestConverter {
    fun convert(value: Any?): RequestBody
}
