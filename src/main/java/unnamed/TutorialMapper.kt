/*
 * Converts the tutorials endpoint response into TutorialVideo values.
 */
package unnamed

object TutorialMapper {
    /** Entries without a title or URL are dropped; a missing span counts as 1. */
    @JvmStatic
    fun toTutorialVideos(response: TutorialsResponse): List<TutorialVideo> =
        response.tutorials.orEmpty().filter { !it.title.isNullOrEmpty() && !it.url.isNullOrEmpty() }.map {
            // Example: with title and URL present and span and tags missing, the result has span 1
            // and an empty tag list.
            TutorialVideo(it.title!!, it.url!!, it.span ?: 1, null, it.thumbnail, it.tags.orEmpty().map(::TutorialTag))
        }
}
