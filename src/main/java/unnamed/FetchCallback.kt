/*
 * A fetching host and the function that returns a result to it; kind is stored but doesn't change
 * what invoke does.
 */
package unnamed

/** Something that fetches data and hands each result to the callbacks observing it. */
interface FetchHost {
    fun observe(callback: FetchCallback)

    fun onFetched(result: Any?)
}

/** Kind 0 hands a fetched result back to its host. */
class FetchCallback(private val host: FetchHost, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) = host.onFetched(result)
}
