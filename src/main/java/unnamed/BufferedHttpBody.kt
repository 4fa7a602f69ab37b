/*
 * A body whose bytes sit in a Buffer. writeTo copies them out with getByte, which consumes
 * nothing, so every write sends the same bytes. contentLength is returned as given, not measured
 * from the buffer.
 */
package unnamed

/** A body read whole into memory; it can be written any number of times. */
class BufferedHttpBody(
    private val contentType: MediaType?,
    private val contentLength: Long,
    private val buffer: Buffer,
) : HttpBody() {
    override fun contentType(): MediaType? = contentType

    override fun contentLength(): Long = contentLength

    override fun writeTo(sink: ByteSink) {
        // Reads byte by byte without skipping, which is what keeps the body writable again.
        val bytes = ByteArray(buffer.size.toInt()) { buffer.getByte(it.toLong()) }
        sink.write(bytes.size, bytes)
    }
}
