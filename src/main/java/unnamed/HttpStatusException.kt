package unnamed

/** Thrown for a response whose status is not 2xx. */
class HttpStatusException(@JvmField val response: HttpResponse) :
    RuntimeException("HTTP " + response.raw.code + " " + response.raw.message)
