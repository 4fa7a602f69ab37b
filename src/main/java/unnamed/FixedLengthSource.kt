/*
 * Reads a response body of known length and never hands out more than bytesRemaining. The body is
 * marked complete when the count reaches zero, when the stream ends early, or when close cannot
 * discard the remaining bytes.
 */
package unnamed

import java.io.IOException
import java.net.ProtocolException

class FixedLengthSource(
  @JvmField val exchange: Exchange,
  @JvmField var bytesRemaining: Long
) : AbstractSource(exchange) {

  init {
    // A zero-length body is complete as soon as the source is built.
    if (bytesRemaining == 0L) {
      responseBodyComplete()
    }
  }

  override fun read(sink: Buffer, byteCount: Long): Long {
    require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
    check(!closed) { "closed" }

    if (bytesRemaining == 0L) return -1

    // Caps the request at what is left: with 10 bytes remaining and 8192 asked, at most 10 are
    // read.
    val read = super.read(sink, minOf(bytesRemaining, byteCount))
    // The stream ended before the promised length, so the connection stops taking exchanges and
    // the body is marked complete before the error is thrown.
    if (read == -1L) {
      (exchange.connection as ServerConnection).noNewExchanges()
      val e = ProtocolException("unexpected end of stream")

      responseBodyComplete()

      throw e
    }

    bytesRemaining -= read
    if (bytesRemaining == 0L) {
      responseBodyComplete()
    }

    return read
  }

  override fun close() {
    if (closed) return

    if (bytesRemaining != 0L) {
      // Skips the unread bytes, allowing 100 ms.
      val discarded = try {
        SourceUtil.discard(this, 100)
      } catch (ignored: IOException) {
        false
      }
      if (!discarded) {
        (exchange.connection as ServerConnection).noNewExchanges() // Unread bytes remain!

        responseBodyComplete()
      }
    }

    // closed is set even when discarding failed.
    closed = true
  }
}
