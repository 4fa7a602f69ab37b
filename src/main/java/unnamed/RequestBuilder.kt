/*
 * Collects name-value fields in call order, keeping duplicate names, and a multipart body whose
 * parts stay in the order they were added.
 */
package unnamed

/** The parts of a request a call's arguments fill in: named fields and a multipart [body]. */
class RequestBuilder {
    @JvmField
    val fields = ArrayList<Pair<String, String>>()
    @JvmField
    val body = MultipartBody()

    fun add(name: String, value: String) {
        fields.add(name to value)
    }
}

/** The parts of a multipart request body, in order. */
class MultipartBody {
    @JvmField
    val parts = ArrayList<Part>()
}

/** One part of a multipart body. */
class Part(@JvmField val body: HttpBody)
