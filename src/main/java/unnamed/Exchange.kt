/*
 * Holds the connection, its buffered source and sink, and the state number of one exchange.
 */
package unnamed

/**
 * One HTTP/1.1 request and response on a connection's socket. [state] moves from writing the
 * request (1, 2) to reading the response headers (3) and body (4, 5) until closed (6).
 */
class Exchange(
    @JvmField val connection: ServerConnection,
    @JvmField val source: BufferedSource,
    @JvmField val sink: Sink,
) {
    @JvmField
    var state: Int = 0

    /** Lets the socket's timeout go from a finished request or response stream. */
    fun detachTimeout(timeout: StreamTimeout) {
        // Timeout.NONE never fires, so the finished stream stops setting limits on the socket.
        timeout.delegate = Timeout.NONE
    }
}
