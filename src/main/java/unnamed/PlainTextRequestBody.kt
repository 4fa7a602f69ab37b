/*
 * Turns any value into a plain-text request body by encoding its toString with the charset named
 * in the media type, falling back to UTF-8.
 */
package unnamed

import java.nio.charset.Charset

object PlainTextRequestBody : RequestConverter {
    private val mediaType = "text/plain; charset=UTF-8"
        .toMediaType()

    override fun convert(value: Any?): RequestBody {
        val str = value.toString()
        var charset: Charset = Charsets.UTF_8
        var contentType: MediaType? = mediaType
        if (contentType != null) {
            // The fixed media type already names UTF-8, so that charset is used. The other path
            // appends a charset only to a type without one, and it drops the type if the result
            // fails to parse.
            val declaredCharset = contentType.charset(null)
            if (declaredCharset == null) {
                // Without a declared charset, UTF-8 is used and added to the media type.
                val withCharset = "$contentType; charset=utf-8"
                contentType = try {
                    withCharset.toMediaType()
                } catch (e: IllegalArgumentException) {
                    null
                }
            } else {
                charset = declaredCharset
            }
        }

        val bytes = str.toByteArray(charset)
        val byteCount = bytes.size
        checkOffsetAndCount(bytes.size, 0, byteCount)
        return ByteArrayRequestBody(contentType, byteCount, bytes)
    }
}
