/*
 * Byte-output contracts for buffers and raw arrays, plus the bounds check they share.
 */
package unnamed

import java.io.Closeable
import java.io.Flushable

/** Receives bytes: [write] removes byteCount bytes from the source buffer. */
interface Sink : Closeable, Flushable {
    fun write(source: Buffer, byteCount: Long)

    fun timeout(): Timeout
}

typealias DataSink = Sink

/** A sink that also takes bytes straight from an array: the first byteCount of source. */
interface ByteSink {
    fun write(byteCount: Int, source: ByteArray)
}

/** Throws when offset and byteCount don't fit in size. */
fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
    // offset or byteCount is negative if either one is, and size - offset avoids overflow.
    // Example: size 10, offset 4, byteCount 7 throws, since only 6 bytes remain.
    if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
        throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
    }
}

fun checkOffsetAndCount(size: Int, offset: Int, byteCount: Int) =
    checkOffsetAndCount(size.toLong(), offset.toLong(), byteCount.toLong())
