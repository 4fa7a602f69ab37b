/*
 * Supplies a fixed byte array as an HTTP body, reporting the stored length and content type and
 * writing that many bytes.
 */
package unnamed

class ByteArrayRequestBody(
    private val contentType: ContentType?,
    private val contentLength: Int,
    private val content: ByteArray
) : HttpBody() {
    override fun contentLength(): Long = contentLength.toLong()
    override fun contentType(): ContentType? = contentType
    override fun writeTo(sink: ByteSink) {
        sink.write(contentLength, content)
    }
}
