/*
 * Decompresses bytes from a buffered source into a sink buffer with a java.util.zip Inflater. Each
 * pass gives the inflater the source buffer's head segment, inflates directly into the sink's
 * writable tail segment, then skips as many source bytes as the inflater consumed, tracked in
 * pendingInput. The loop repeats until output appears. It returns -1 once the stream finishes or
 * needs a dictionary, and throws EOFException if the source runs dry first. close ends the
 * inflater once.
 */
package unnamed

import java.io.EOFException
import java.io.IOException
import java.util.zip.DataFormatException
import java.util.zip.Inflater
import kotlin.math.min

class InflaterSource : Source {
    @JvmField
    var pendingInput: Int = 0
    @JvmField
    var closed: Boolean = false
    @JvmField
    val source: BufferedSource
    @JvmField
    val inflater: Inflater

    override fun read(sink: Buffer, byteCount: Long): Long {
        while (true) {
            require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
            check(!closed) { "closed" }
            val bytesInflated: Long = if (byteCount != 0L) {
                try {
                    val tail: Segment = sink.writableSegment(1)
                    // Caps output at the room left in the tail segment; for example, a tail with
                    // limit 8000 and a byteCount of 1000 allows 192 bytes.
                    val maxToCopy: Int = min(byteCount, (8192 - tail.limit).toLong()).toInt()
                    // Feed the inflater with the head segment of the source's buffer.
                    if (inflater.needsInput() && !source.exhausted()) {
                        val head: Segment = source.buffer.head!!
                        pendingInput = head.limit - head.pos
                        inflater.setInput(head.data, head.pos, pendingInput)
                    }
                    val inflated: Int = inflater.inflate(tail.data, tail.limit, maxToCopy)
                    // Drop from the source what the inflater has consumed.
                    if (pendingInput != 0) {
                        // remaining counts input the inflater still holds, so 100 bytes given with
                        // 30 remaining skips 70 and leaves pendingInput at 30.
                        val bytesReleased: Int = pendingInput - inflater.remaining
                        pendingInput -= bytesReleased
                        source.skip(bytesReleased.toLong())
                    }
                    if (inflated > 0) {
                        tail.limit += inflated
                        sink.size += inflated.toLong()
                        inflated.toLong()
                    } else {
                        // A tail that received no bytes is popped and recycled, so the sink keeps
                        // no empty segment.
                        if (tail.pos == tail.limit) {
                            sink.head = tail.pop()
                            SegmentPool.recycle(tail)
                        }
                        0L
                    }
                } catch (e: DataFormatException) {
                    throw IOException(e)
                }
            } else {
                0L
            }
            if (bytesInflated > 0L) return bytesInflated
            if (inflater.finished() || inflater.needsDictionary()) return -1L
            if (source.exhausted()) throw EOFException("source exhausted prematurely")
        }
    }

    override fun timeout(): Timeout {
        return source.source.timeout()
    }

    override fun close() {
        if (closed) return
        inflater.end()
        closed = true
        source.close()
    }

    constructor(source: BufferedSource, inflater: Inflater) {
        this.source = source
        this.inflater = inflater
    }

}
