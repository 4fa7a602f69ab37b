/*
 * Tests the HTTP call layer: delivering a response to a suspended caller, converting a JSON body
 * with Gson, and reflection helpers for declared types. deliver builds a call whose request
 * carries invocation info for Api.wallpapers, runs the delivery task, and returns whatever result
 * the continuation received. The delivery cases differ only in status, body and cancellation.
 */
package unnamed

import android.os.CancellationSignal
import com.google.gson.Gson
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HttpCallsTest {
    interface Api { fun wallpapers(): Any }

    class Counts : HashMap<String, Int>()

    @JvmField val lists: Array<List<String>> = emptyArray()

    private fun deliver(code: Int, body: Any?, cancel: Boolean = false): Result<Any?> {
        var result: Result<Any?>? = null
        val call = object : HttpCall {
            override val cancellation = CancellationSignal().apply { if (cancel) cancel() }
            // The invocation info names Api.wallpapers, and the null-body error message quotes
            // that method.
            override fun request() = HttpCall.Request(mapOf(InvocationInfo::class.java to InvocationInfo(Api::class.java.getMethod("wallpapers"))))
        }
        val continuation = Continuation<Any?>(EmptyCoroutineContext) { result = it }
        /**
         * result!! below relies on the task resuming the continuation before run returns.
         */
        TaskRunner(CallHolder(call), TaggedAdapter(5, continuation), HttpResponse(HttpResponse.Raw(code, "m"), body), 0).run()
        return result!!
    }

    @Test
    fun deliveryConverterAndReflection() {
        // Delivery: body on success, status error, a named null-body error; cancellation wins.
        assertEquals("body", deliver(200, "body").getOrThrow())
        // A 404 fails with HttpStatusException even though a body is present.
        assertTrue(deliver(404, "x").exceptionOrNull() is HttpStatusException)
        assertTrue(deliver(200, null).exceptionOrNull()!!.message!!.contains("Api.wallpapers was null"))
        assertEquals("Canceled", (deliver(200, "body", cancel = true).exceptionOrNull() as IOException).message)

        // Gson converter: one whole document; trailing content fails.
        val gson = Gson()
        val converter = TaggedAdapter(gson, gson.getAdapter(Map::class.java))
        assertEquals(mapOf("a" to 1.0), converter.convert(PlainTextRequestBody.convert("{\"a\":1}")))
        assertTrue(runCatching { converter.convert(PlainTextRequestBody.convert("{}{}")) }.isFailure)

        // Reflection: the map type a subclass declares, and the raw class of a generic array.
        val mapType = DrawableHelpers.getMapType(Counts::class.java, Counts::class.java)!!
        // Counts extends HashMap<String, Int>, so its Map supertype resolves to String and Integer
        // with no type variables left.
        assertEquals("java.util.Map<java.lang.String, java.lang.Integer>", DrawableHelpers.typeToString(mapType))
        assertFalse(DrawableHelpers.hasUnresolvableType(mapType))
        // The field's generic type is an array of List<String>, and its raw class is the array of
        // raw List.
        assertEquals(emptyArray<List<*>>().javaClass, DrawableHelpers.getRawType(javaClass.getDeclaredField("lists").genericType))
    }
}
