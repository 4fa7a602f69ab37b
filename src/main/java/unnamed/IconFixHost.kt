/*
 * Defines the callback for fix request outcomes and the request type. ResultRunnable delivers an
 * outcome later by casting its host to IconFixHost, so a host of any other type throws
 * ClassCastException when it runs.
 */
package unnamed

/** Shows whether the icon fix requests were sent (TaskRunner kind 6). */
fun interface IconFixHost {
    fun onFixesSent(success: Boolean)
}

/** An icon fix request: the app's package, its name and the user's note. */
open class IconRequest(val packageName: String, val name: String, val note: String)

/** Kind 2: tells the host (IconFixHost) whether the requests were sent. */
class ResultRunnable(val host: Any, val success: Boolean, val kind: Int) : Runnable {
    override fun run() = (host as IconFixHost).onFixesSent(success)
}

/** Holds the call a response is delivered for (TaskRunner kind 0). */
class CallHolder(@JvmField val call: HttpCall)
