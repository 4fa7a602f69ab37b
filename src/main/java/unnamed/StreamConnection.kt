/*
 * Holds an HTTP/2 connection's writer and sends RST_STREAM frames through it.
 */
package unnamed

import java.nio.ByteBuffer

/** An HTTP/2 connection: its frame [writer] and the pushed streams still awaiting a request. */
class StreamConnection(@JvmField val writer: FrameWriter) {
    @JvmField
    val pendingPushRequests: MutableSet<Int> = LinkedHashSet()
}

/** Writes HTTP/2 frames to the connection's socket. */
class FrameWriter(private val sink: SocketSink) {
    /** A RST_STREAM frame: 4 bytes of payload, type 3, no flags, then the error code. */
    @Synchronized
    fun writeReset(streamId: Int, errorCode: ResetCode) {
        // The first int puts length 4 in its top three bytes and type 3 in the last (00 00 04 03).
        // The stream id has its reserved high bit cleared.
        val frame = ByteBuffer.allocate(13)
            .putInt((4 shl 8) or 3)
            .put(0)
            .putInt(streamId and 0x7fffffff)
            .putInt(errorCode.httpCode)
        // 9 header bytes plus 4 bytes of error code make 13.
        sink.write(13, frame.array())
        sink.flush()
    }
}

enum class ResetCode(@JvmField val httpCode: Int) {
    CANCEL(8),
}
