/*
 * Tests the buffer and source types on in-memory data. It covers line reads, trie-based prefix
 * selection, peeking, inflation of a deflated stream and fixed-length response bodies. optionsOf
 * builds the flat int trie that selectPrefix walks. Each node is stored as the child count, the
 * index of an option ending there or -1, the child byte keys, then one slot per child. A child
 * slot holds an option index when that option alone ends one byte deeper; otherwise it holds the
 * negated offset of a deeper node. Because the root sits at offset 0, every child offset is
 * positive, so its negation never clashes with an option index.
 */
package unnamed

import java.io.EOFException
import java.io.ByteArrayOutputStream
import java.net.ProtocolException
import java.util.zip.Deflater
import java.util.zip.Inflater
import kotlin.random.Random
import kotlin.text.Charsets.ISO_8859_1
import kotlin.text.Charsets.UTF_8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The whole array is written in one call; size comes first, then the bytes.
 */
fun bufferOf(bytes: ByteArray) = Buffer().apply { write(bytes.size, bytes) }

fun bufferOf(text: String) = bufferOf(text.toByteArray(UTF_8))

/** Builds the trie that Buffer.selectPrefix walks (nothing in the app builds one). */
fun optionsOf(vararg options: ByteArray): Options {
    // The root node starts at offset 0. For GET, GZIP and POST it begins [2, -1, 71, 80, -6, ...]:
    // G's group holds two options, so its slot points to the node at offset 6.
    val trie = ArrayList<Int>()
    buildNode(trie, options, options.indices.toList(), 0)
    return Options(trie.toIntArray())
}

private fun buildNode(trie: MutableList<Int>, options: Array<out ByteArray>, indexes: List<Int>, depth: Int) {
    // If several options end at the same depth, only the first index is kept.
    val ended = indexes.firstOrNull { options[it].size == depth } ?: -1
    // Bytes are masked to 0..255. groupBy keeps keys in order of first appearance among the
    // options, not sorted.
    val groups = indexes.filter { options[it].size > depth }.groupBy { options[it][depth].toInt() and 0xff }
    val start = trie.size
    trie.add(groups.size)
    trie.add(ended)
    trie.addAll(groups.keys)
    // Child slots are reserved as zeros and filled below, once each child's offset is known.
    repeat(groups.size) { trie.add(0) }
    groups.values.forEachIndexed { choice, group ->
        val only = group.singleOrNull()
        // Example: at depth 2 under "GE", GET's group is just [0] and GET has length 3, so the
        // slot stores 0 rather than a new node.
        trie[start + 2 + groups.size + choice] = if (only != null && options[only].size == depth + 1) {
            only
        } else {
            -trie.size.also { buildNode(trie, options, group, depth + 1) }
        }
    }
}

class BufferSourcesTest {
    @Test fun readsLinesWithAndWithoutCarriageReturn() {
        val buffer = bufferOf("ab\r\ncd\nrest")
        // The CR before LF is dropped along with the terminator. "rest" has no newline, so its 4
        // bytes stay.
        assertEquals("ab", buffer.readUtf8Line(3))
        assertEquals("cd", buffer.readUtf8Line(2))
        assertEquals(4L, buffer.size)
    }

    @Test fun selectsAnOptionWithoutConsumingAndReportsTruncation() {
        val options = optionsOf("GET".toByteArray(), "GZIP".toByteArray(), "POST".toByteArray())
        val buffer = bufferOf("POST /")
        // POST is option index 2. Selecting does not consume, so all 6 bytes remain.
        assertEquals(2, buffer.selectPrefix(options))
        assertEquals(6L, buffer.size)
        assertEquals(-1, bufferOf("PUT").selectPrefix(options))
        assertEquals(-1, bufferOf("G").selectPrefix(options))
        // "G" matches partway into two options and then runs out. That gives -1, or -2 when
        // truncation is reported.
        assertEquals(-2, bufferOf("G").selectPrefix(options, selectTruncated = true))
    }

    @Test fun peeksWithoutConsumingUntilUpstreamIsRead() {
        val upstream = BufferedSource(bufferOf("abcdef"))
        val peek = PeekSource(upstream)
        val sink = Buffer()
        // The peek reads 4 bytes, then the remaining 2, then -1 at the end, while the upstream
        // buffer still holds all 6.
        assertEquals(4L, peek.read(sink, 4))
        assertEquals(2L, peek.read(sink, 100))
        assertEquals(-1L, peek.read(sink, 100))
        assertEquals("abcdef", sink.readString(6, UTF_8))
        assertEquals(6L, upstream.buffer.size)
        upstream.skip(1)
        // Consuming from upstream after peeking makes further peek reads throw.
        assertThrows(IllegalStateException::class.java) { peek.read(sink, 1) }
    }

    @Test fun inflatesADeflatedStreamAndFailsOnACutOne() {
        // A fixed seed gives the same 20,000 bytes on every run. Comparing ISO_8859_1 strings maps
        // each byte to one char, so the check is byte for byte.
        val data = Random(7).nextBytes(20_000)
        val deflater = Deflater().apply { setInput(data); finish() }
        val deflated = ByteArrayOutputStream()
        val chunk = ByteArray(4096)
        // deflate returns how many bytes it wrote into chunk; the loop runs until the stream is
        // finished.
        while (!deflater.finished()) deflated.write(chunk, 0, deflater.deflate(chunk))
        val source = InflaterSource(BufferedSource(bufferOf(deflated.toByteArray())), Inflater())
        val sink = Buffer()
        // The 3000-byte limit forces many reads across the inflater's output.
        while (source.read(sink, 3000) != -1L) Unit
        assertEquals(String(data, ISO_8859_1), sink.readString(sink.size, ISO_8859_1))

        val cut = InflaterSource(BufferedSource(bufferOf(deflated.toByteArray().copyOf(deflated.size() / 2))), Inflater())
        // With only half the deflated bytes, the input ends before the stream is finished, which
        // surfaces as EOFException.
        assertThrows(EOFException::class.java) { while (cut.read(Buffer(), 8192) != -1L) Unit }
    }

    private fun responseExchange(body: String) =
        Exchange(ServerConnection(), BufferedSource(bufferOf(body)), SocketSink(ByteArrayOutputStream())).apply { state = 5 }

    @Test fun readsAFixedLengthBodyAndReportsOneCutShort() {
        val complete = responseExchange("hello!")
        val body = FixedLengthSource(complete, 5)
        val sink = Buffer()
        assertEquals(5L, body.read(sink, 8192))
        assertEquals(-1L, body.read(sink, 8192))
        assertEquals("hello", sink.readString(5, UTF_8))
        // Reaching the declared length moves the exchange from state 5 to 6.
        assertEquals(6, complete.state)

        val cut = responseExchange("hi")
        val short = FixedLengthSource(cut, 5)
        assertEquals(2L, short.read(sink, 8192))
        // The body ended after 2 of 5 bytes, so the next read throws.
        assertThrows(ProtocolException::class.java) { short.read(sink, 8192) }
        // A cut body also marks the connection so it takes no new exchanges, and it ends in the
        // same state as a complete one.
        assertTrue(cut.connection.noNewExchanges)
        assertEquals(6, cut.state)
    }
}
