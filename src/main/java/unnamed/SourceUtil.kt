/*
 * Drains sources whose remaining bytes are not needed.
 */
package unnamed

object SourceUtil {
    /** Reads [source] to its end, dropping the bytes; false when [timeoutMillis] run out first. */
    @JvmStatic
    fun discard(source: Source, timeoutMillis: Int): Boolean {
        // 250 ms becomes 250,000,000 ns; the Long factor keeps the product from overflowing Int.
        val deadline = System.nanoTime() + timeoutMillis * 1_000_000L
        val skipBuffer = Buffer()
        while (source.read(skipBuffer, Segment.SIZE.toLong()) != -1L) {
            skipBuffer.skip(skipBuffer.size)
            // The deadline is checked only between reads, so one blocking read can run past it.
            if (System.nanoTime() >= deadline) return false
        }
        return true
    }
}
