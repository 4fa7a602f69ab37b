/*
 * Writes buffered or raw bytes straight to an output stream, one segment at a time.
 */
package unnamed

import java.io.OutputStream

/** Writes to a socket's output stream. */
class SocketSink(private val out: OutputStream) : Sink, ByteSink {
    private val timeout = Timeout()

    override fun write(source: Buffer, byteCount: Long) {
        checkOffsetAndCount(source.size, 0L, byteCount)
        var remaining = byteCount
        while (remaining > 0) {
            val head = source.head!!
            // At most what the head segment holds: 10000 bytes over segments of 8192 and 1808 take
            // two passes.
            val n = minOf(remaining, (head.limit - head.pos).toLong()).toInt()
            out.write(head.data, head.pos, n)
            // Skipping drops the written bytes, so the next pass starts at the new head.
            source.skip(n.toLong())
            remaining -= n
        }
    }

    override fun write(byteCount: Int, source: ByteArray) = out.write(source, 0, byteCount)

    override fun flush() = out.flush()

    override fun timeout(): Timeout = timeout

    override fun close() = out.close()
}
