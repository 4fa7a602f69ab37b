package unnamed

class PeekSource(val upstream: BufferedSource) : Source {

    val buffer = upstream.buffer()
    var head: Segment? = buffer.head
    /**
     * -1 marks that no head segment existed when this source was created.
     */
    var headSegmentPos = head?.pos ?: -1

    var closed: Boolean = false
    var position = 0L

    override fun read(sink: Buffer, byteCount: Long): Long {
        require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
        check(!closed) { "closed" }

        // Source becomes invalid if there is an expected Segment and it and the expected pos does not match the
        // current head and head pos of upstream's buffer
        check(head == null || (head === buffer.head && headSegmentPos == buffer.head!!.pos)) { "Peek source is invalid because upstream source was used" }
        if (byteCount == 0L) return 0L
        // At least one byte past position must be buffered. Otherwise upstream is exhausted and -1
        // reports end of stream.
        if (!upstream.request(position + 1)) return -1L

        // Newly discovered head from upstream peek buffer
        if (head == null && buffer.head != null) {
            head = buffer.head
            headSegmentPos = buffer.head!!.pos
        }
        // Bytes are copied without consuming upstream. For example, buffer.size 10, position 4 and
        // byteCount 100 read 6 bytes.
        val readBytes = minOf(byteCount, buffer.size - position)
        buffer.copyTo(sink, position, readBytes)
        position += readBytes

        return readBytes
    }

    override fun close() {
        closed = true
    }

    override fun timeout(): Timeout = upstream.timeout()
}
