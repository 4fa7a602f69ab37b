/*
 * An in-memory byte queue over a circular, doubly linked list of pooled Segments. head holds the
 * oldest bytes, and head.prev is the tail that writes fill. size always equals the sum of limit
 * minus pos over all segments, so every write and skip adjusts it. read copies bytes into another
 * buffer and then skips them; skip returns drained segments to SegmentPool so they are reused.
 */
package unnamed

import java.io.EOFException
import java.nio.charset.Charset

/**
 * Bytes in memory, held in a circular list of [Segment]s starting at [head]. Reading takes bytes
 * from the head; writing appends to the last segment.
 */
class Buffer : Source, ByteSink {
    @JvmField
    var head: Segment? = null
    @JvmField
    var size: Long = 0L

    /** The byte at [pos], without consuming anything. */
    fun getByte(pos: Long): Byte {
        // Throws unless pos lies in 0 until size.
        checkOffsetAndCount(size, pos, 1L)
        var s = head!!
        var offset = pos
        // Walks segments by their readable length. For example, with segments of 3 and 5 bytes,
        // pos 4 leaves the first segment with offset 1 and reads the second segment's byte at pos
        // + 1.
        while (offset >= s.limit - s.pos) {
            offset -= s.limit - s.pos
            s = s.next!!
        }
        return s.data[(s.pos + offset).toInt()]
    }

    fun readString(byteCount: Long, charset: Charset): String {
        // Throws EOFException before consuming anything when fewer than byteCount bytes are held.
        if (size < byteCount) throw EOFException()
        val bytes = ByteArray(byteCount.toInt())
        var offset = 0
        while (offset < bytes.size) {
            val s = head!!
            val n = minOf(bytes.size - offset, s.limit - s.pos)
            System.arraycopy(s.data, s.pos, bytes, offset, n)
            offset += n
            // Skipping after each copy advances head, so the next pass reads the following
            // segment.
            skip(n.toLong())
        }
        // All bytes are gathered before decoding, so a character split across segments decodes
        // whole.
        return String(bytes, charset)
    }

    /** Drops [byteCount] bytes from the head, returning emptied segments to the pool. */
    fun skip(byteCount: Long) {
        var remaining = byteCount
        while (remaining > 0) {
            // Throws EOFException when asked to skip more than is held; bytes already skipped stay
            // gone.
            val s = head ?: throw EOFException()
            val n = minOf(remaining, (s.limit - s.pos).toLong()).toInt()
            size -= n
            remaining -= n
            s.pos += n
            // A drained segment is unlinked before it is recycled, so the list never refers to a
            // pooled segment.
            if (s.pos == s.limit) {
                head = s.pop()
                SegmentPool.recycle(s)
            }
        }
    }

    /** Appends [byteCount] bytes from [offset] on to [out], leaving this buffer unchanged. */
    fun copyTo(out: Buffer, offset: Long, byteCount: Long) {
        // Reads without moving pos or size, starting from head.
        checkOffsetAndCount(size, offset, byteCount)
        var remaining = byteCount
        var skipped = offset
        var s = head
        while (remaining > 0) {
            val segment = s!!
            val available = (segment.limit - segment.pos).toLong()
            // Whole segments before offset are passed over. For example, offset 10 across two
            // 8-byte segments skips the first and copies from pos + 2 of the second.
            if (skipped >= available) {
                skipped -= available
            } else {
                val n = minOf(remaining, available - skipped).toInt()
                out.write(segment.data, (segment.pos + skipped).toInt(), n)
                remaining -= n
                skipped = 0
            }
            s = segment.next
        }
    }

    /** The last segment, or a new one after it, with room for at least [minimumCapacity] bytes. */
    fun writableSegment(minimumCapacity: Int): Segment {
        require(minimumCapacity in 1..Segment.SIZE)
        val first = head
        // An empty buffer starts a single segment linked to itself, forming the circle.
        if (first == null) {
            val result = SegmentPool.take()
            result.next = result
            result.prev = result
            head = result
            return result
        }
        val tail = first.prev!!
        // The tail is reused while tail.limit plus minimumCapacity fits in SIZE; otherwise a
        // pooled segment is pushed after it.
        return if (tail.limit + minimumCapacity > Segment.SIZE) tail.push(SegmentPool.take()) else tail
    }

    /**
     * Note the argument order: the count comes first, then the array.
     */
    override fun write(byteCount: Int, source: ByteArray) = write(source, 0, byteCount)

    private fun write(source: ByteArray, offset: Int, byteCount: Int) {
        var written = 0
        while (written < byteCount) {
            val tail = writableSegment(1)
            // For example, with 192 bytes of room left in the tail and 500 bytes to write, 192 go
            // to the tail and 308 to a new segment.
            val n = minOf(byteCount - written, Segment.SIZE - tail.limit)
            System.arraycopy(source, offset + written, tail.data, tail.limit, n)
            tail.limit += n
            written += n
        }
        // size grows once, after all bytes are copied.
        size += byteCount
    }

    override fun read(sink: Buffer, byteCount: Long): Long {
        require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
        // -1 marks an empty buffer. A byteCount of 0 on a non-empty buffer returns 0.
        if (size == 0L) return -1L
        val n = minOf(byteCount, size)
        // Copy first and then skip, so the bytes move to sink and leave this buffer.
        copyTo(sink, 0L, n)
        skip(n)
        return n
    }

    /**
     * An in-memory buffer never blocks, so it has no timeout, and close keeps the contents.
     */
    override fun timeout(): Timeout = Timeout.NONE

    override fun close() = Unit
}

typealias DataBuffer = Buffer

typealias SourceBuffer = Buffer
