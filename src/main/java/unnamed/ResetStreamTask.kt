package unnamed

import java.io.IOException

/**
 * Discards the pushed data of a cancelled stream, resets the stream and forgets its push request.
 */
class ResetStreamTask constructor(
        name: String,
        val connection: StreamConnection,
        val streamId: Int,
        val source: SourceBuffer,
        val byteCount: Int,
        flag: Boolean,
) : ScheduledJob(name, true) {

    override fun getDelay(): Long {
        try {
            // If skipping fails, the reset is not written and the push request stays recorded.
            source.skip(byteCount.toLong())
            connection.writer.writeReset(streamId, ResetCode.CANCEL)
            synchronized(connection) {
                // The pending map is changed only while holding the connection lock.
                connection.pendingPushRequests.remove(streamId)
            }
        } catch (ignored: IOException) {
        }
        return -1
    }
}
