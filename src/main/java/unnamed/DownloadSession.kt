/*
 * A single volatile reference, so another thread always reads the latest request.
 */
package unnamed

/** The image request a view holds at the moment; BackgroundWorkLambda kind 7 disposes of it. */
class DownloadSession {
    @Volatile
    var currentRequest: CompletedDownloadState? = null
}
