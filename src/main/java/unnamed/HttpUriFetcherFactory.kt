/*
 * Creates an HTTP fetcher for URIs whose scheme is exactly "http" or "https", passing the lazy
 * caches through unresolved; any other scheme, or none, yields null.
 */
package unnamed

import android.net.Uri

class HttpUriFetcherFactory(
    private val diskCacheLazy: Lazy<DiskCache>,
    private val memoryCacheLazy: Lazy<MemoryCache>,
    private val isCacheEnabled: Boolean
) : Factory<Uri> {
    override fun create(data: Uri, fetchContext: FetchContext): Fetcher? {
        return when (data.scheme) {
            "http", "https" -> HttpUriFetcher(data.toString(), fetchContext, diskCacheLazy, memoryCacheLazy, isCacheEnabled)
            else -> null
        }
    }
}
