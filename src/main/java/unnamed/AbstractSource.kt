/*
 * Reads pass straight through to the exchange's source. This source keeps its own timeout wrapper,
 * which is detached when the body completes.
 */
package unnamed

/** A response body read from an exchange's socket source; [responseBodyComplete] ends the exchange once. */
abstract class AbstractSource(private val codec: Exchange) : Source {
    private val timeout = StreamTimeout(codec.source.timeout())
    @JvmField
    var closed: Boolean = false

    override fun read(sink: Buffer, byteCount: Long): Long = codec.source.read(sink, byteCount)

    override fun timeout(): Timeout = timeout

    fun responseBodyComplete() {
        // Once the state is 6, repeat calls return here, so the timeout is detached only once.
        if (codec.state == 6) return
        codec.detachTimeout(timeout)
        codec.state = 6
    }
}
