/*
 * Holds a sentinel for suspended operations and a buffering sink wrapper. The buffering sink moves
 * each write into its own Buffer and passes data on only during flush, which close also calls
 * before closing the wrapped sink.
 */
package unnamed

class CursorUtil {
    companion object {
        // The decision of an operation whose condition no longer holds: it leaves the link as it was.
        @JvmField
        val suspended: SentinelToken = Sentinel("SUSPENDED", 2)

        /** A sink that gathers writes and hands them on to sink when flushed. */
        @JvmStatic
        fun buffer(sink: Sink): Sink = object : Sink {
            private val pending = Buffer()
            override fun write(source: Buffer, byteCount: Long) {
                source.read(pending, byteCount)
            }
            override fun flush() {
                sink.write(pending, pending.size)
                sink.flush()
            }
            override fun timeout(): Timeout = sink.timeout()
            override fun close() {
                flush()
                sink.close()
            }
        }
    }
}
