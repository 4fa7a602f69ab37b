/*
 * Wraps a Source with a Buffer. request pulls chunks of Segment.SIZE until enough bytes are
 * present, and read, skip and exhausted all build on it. After close, request throws
 * IllegalStateException, so all of them do too. close closes the source and discards the buffered
 * bytes.
 */
package unnamed

import java.io.EOFException

/** Reads [source] through [buffer], fetching a segment's worth at a time. */
class BufferedSource(@JvmField val source: Source) : Source {
    @JvmField
    val buffer = Buffer()
    private var closed = false

    fun buffer(): Buffer = buffer

    /** Whether at least [byteCount] bytes are buffered, fetching more as needed; false when the source ends first. */
    fun request(byteCount: Long): Boolean {
        check(!closed) { "closed" }
        while (buffer.size < byteCount) {
            // Stops at -1 from the source; bytes fetched so far stay buffered.
            if (source.read(buffer, Segment.SIZE.toLong()) == -1L) return false
        }
        return true
    }

    /**
     * True only when nothing is buffered and the source has ended; may block while fetching.
     */
    fun exhausted(): Boolean = !request(1L)

    fun skip(byteCount: Long) {
        var remaining = byteCount
        while (remaining > 0) {
            // Throws EOFException when the source ends early; the part already skipped stays
            // skipped.
            if (!request(1L)) throw EOFException()
            val n = minOf(remaining, buffer.size)
            buffer.skip(n)
            remaining -= n
        }
    }

    /** Moves every remaining byte into sink; returns how many. */
    fun readAll(sink: Buffer): Long {
        var total = 0L
        while (true) {
            // Blocks until the source ends; the total counts every byte moved.
            val n = read(sink, 8192L)
            if (n == -1L) return total
            total += n
        }
    }

    override fun read(sink: Buffer, byteCount: Long): Long {
        require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
        // Fetches only when the buffer is empty, then returns at most what is buffered. For
        // example, with 100 bytes buffered and byteCount 8192, it returns 100.
        if (!request(1L)) return -1L
        return buffer.read(sink, minOf(byteCount, buffer.size))
    }

    override fun timeout(): Timeout = source.timeout()

    override fun close() {
        // A second close does nothing.
        if (closed) return
        closed = true
        source.close()
        buffer.skip(buffer.size)
    }
}
