package unnamed

/** The body of an HTTP message: its type, its length in bytes (-1 if unknown) and its bytes. */
abstract class HttpBody {
    abstract fun contentType(): MediaType?

    abstract fun contentLength(): Long

    abstract fun writeTo(sink: ByteSink)
}

typealias RequestBody = HttpBody

/** Turns a call's argument into a request body. */
interface RequestConverter {
    fun convert(value: Any?): RequestBody
}
