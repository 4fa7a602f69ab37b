/*
 * A suspend step that copies a URL's stream into a file, plus helpers that test and split URLs.
 */
package unnamed

import java.io.File
import java.net.URL
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Kind 8 downloads url into file. */
class FileUrlLambda(val file: File, val url: String, completion: Continuation<Any?>?, val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Blocking I/O runs in the caller's context, and both streams close even when the copy
        // throws.
        URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        return Unit
    }
}

/** True for an http(s) URL with a host. */
fun String.isValidUrl(): Boolean = try {
    val parsed = URL(this)
    (parsed.protocol == "http" || parsed.protocol == "https") && parsed.host.isNotEmpty()
} catch (e: Exception) {
    false
}

/** The host and the path of a URL: "https://a.b/c/d.jpg" gives "a.b" and "/c/d.jpg". */
fun String.parseUrl(): Pair<String, String> = URL(this).let { Pair(it.host, it.path) }
