/*
 * Tests low-level HTTP pieces: sinks that discard or forward bytes, request bodies, field and part
 * appenders, a stream-reset task run on a scheduler, and cancelling a call handle when its
 * coroutine is cancelled. The sink test drives one exchange through write, flush and close, then
 * checks that writes after close fail. runOn treats a job's scheduledTask returning to null as the
 * sign that the job has run.
 */
package unnamed

import java.io.ByteArrayOutputStream
import kotlin.text.Charsets.UTF_8
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class HttpLayerTest {
    @Test fun blackholeDiscardsAndConnectionSinkWritesUntilClosed() {
        val written = bufferOf("abc")
        // Writing 2 bytes of abc consumes them from the source buffer, leaving only c, although
        // the sink keeps nothing.
        BlackholeSink().write(written, 2)
        assertEquals("c", written.readString(1, UTF_8))

        val socket = ByteArrayOutputStream()
        val exchange = Exchange(ServerConnection(), BufferedSource(Buffer()), SocketSink(socket))
        val sink = ConnectionSink(exchange)
        sink.write(bufferOf("body"), 4)
        sink.flush()
        assertEquals("body", socket.toString("UTF-8"))
        // Asking for 2 bytes from a one-byte buffer throws instead of writing a shorter count.
        assertThrows(ArrayIndexOutOfBoundsException::class.java) { sink.write(bufferOf("x"), 2) }
        sink.close()
        assertEquals(3, exchange.state)
        assertSame(Timeout.NONE, (sink.timeout() as StreamTimeout).delegate)
        // After close, any further write fails with IllegalStateException.
        assertThrows(IllegalStateException::class.java) { sink.write(bufferOf("x"), 1) }
    }

    @Test fun bytesAndPlainTextBodiesCarryTheirTypeAndLength() {
        val text = PlainTextRequestBody.convert("héllo")
        assertEquals("text/plain; charset=UTF-8", text.contentType().toString())
        // é takes two bytes in UTF-8, so the five characters give a content length of 6.
        assertEquals(6L, text.contentLength())
        val sink = Buffer()
        text.writeTo(sink)
        assertEquals("héllo", sink.readString(sink.size, UTF_8))
        // A null input is written as its four-character text form.
        assertEquals(4L, PlainTextRequestBody.convert(null).contentLength())

        // The count limits the body to the first 2 of the three bytes.
        val bytes = ByteArrayRequestBody("application/octet-stream".toMediaType(), 2, byteArrayOf(1, 2, 3))
        bytes.writeTo(sink)
        assertEquals(2L, bytes.contentLength())
        assertEquals(2L, sink.size)
        // A media type without a slash is rejected.
        assertThrows(IllegalArgumentException::class.java) { "plain".toMediaType() }
    }

    @Test fun namedFieldsAndPartsGoIntoTheRequest() {
        val builder = RequestBuilder()
        val field = NamedStringField("q")
        field.addField(builder, 7)
        field.addField(builder, null)
        // The null value added nothing, and 7 was stored as its text.
        assertEquals(listOf("q" to "7"), builder.fields)

        val part = Part(PlainTextRequestBody.convert("x"))
        PartAppender.addField(builder, part)
        PartAppender.addField(builder, null)
        assertEquals(listOf(part), builder.body.parts)
        // A value that is not a Part fails with a cast error instead of being skipped.
        assertThrows(ClassCastException::class.java) { PartAppender.addField(builder, "x") }
    }

    private fun runOn(scheduler: Scheduler, job: ScheduledJob) {
        scheduler.schedule(job, 0L)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 5 ms for up to ten seconds.
        while (job.scheduledTask != null && System.currentTimeMillis() < deadline) Thread.sleep(5)
        assertEquals(null, job.scheduledTask)
    }

    @Test fun resetStreamTaskRunsOnItsScheduler() {
        val socket = ByteArrayOutputStream()
        val connection = StreamConnection(FrameWriter(SocketSink(socket)))
        connection.pendingPushRequests += listOf(3, 5)
        val pushed = bufferOf("12345")
        val scheduler = Scheduler("push")
        // The task for stream 3 skips 5 bytes and is given exactly 5 pushed bytes. It drains the
        // buffer, writes a reset frame to the socket and removes 3 from the pending set.
        runOn(scheduler, ResetStreamTask("reset 3", connection, 3, pushed, 5, true))
        assertEquals(0L, pushed.size)
        assertArrayEquals(byteArrayOf(0, 0, 4, 3, 0, 0, 0, 0, 3, 0, 0, 0, 8), socket.toByteArray())
        assertEquals(setOf(5), connection.pendingPushRequests)

        // Fewer bytes pushed than the task skips: no reset, and the push request stays.
        runOn(scheduler, ResetStreamTask("reset 5", connection, 5, Buffer(), 1, true))
        // The socket still holds only the 13 bytes of the first frame.
        assertEquals(13, socket.size())
        assertEquals(setOf(5), connection.pendingPushRequests)
    }

    @Test fun cancelsTheHandleWhenTheCallsCoroutineEnds() = runBlocking {
        var cancels = 0
        val call = object : CancellableHandle {
            override fun cancel() {
                cancels++
            }
        }
        // UNDISPATCHED runs the body at once up to its suspension, so the cancellation handler is
        // registered before the count is first checked.
        val job = launch(start = CoroutineStart.UNDISPATCHED) {
            suspendCancellableCoroutine<Unit> { it.invokeOnCancellation(CancelHandler(call, 0)) }
        }
        assertEquals(0, cancels)
        job.cancelAndJoin()
        // Cancelling the job calls the handler exactly once, and the handler calls cancel on the
        // handle.
        assertEquals(1, cancels)
    }
}
