/*
 * Wraps the exchange's socket sink as a closable sink that forwards writes and flushes until it is
 * closed; closing then detaches its timeout and sets the exchange's state to 3.
 */
package unnamed

class ConnectionSink(private val stream: Exchange) : Sink {
    private val timeout: StreamTimeout = StreamTimeout((stream.sink as SocketSink).timeout())
    var closed: Boolean = false
    override fun write(source: Buffer, byteCount: Long) {
        // A write after close throws, but a flush after close is silently ignored.
        if (closed) throw IllegalStateException("closed")
        checkOffsetAndCount(source.size, 0, byteCount)
        (stream.sink as SocketSink).write(source, byteCount)
    }

    override fun flush() {
        if (closed) return
        (stream.sink as SocketSink).flush()
    }

    override fun timeout(): Timeout = timeout

    /**
     * Later calls return early, so the timeout is detached and the state is set only once.
     */
    override fun close() {
        if (closed) return
        closed = true
        stream.detachTimeout(timeout)
        stream.state = 3
    }
}
