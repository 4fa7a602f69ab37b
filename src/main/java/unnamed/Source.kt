/*
 * Read side of the byte stream contract, with a timeout for each source.
 */
package unnamed

import java.io.Closeable

/** Supplies bytes: [read] moves up to byteCount of them into a buffer and returns how many, or -1 at the end. */
interface Source : Closeable {
    fun read(sink: Buffer, byteCount: Long): Long

    fun timeout(): Timeout
}
