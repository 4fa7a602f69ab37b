/*
 * Describes a tutorial video with optional thumbnail sources and tags, and pulls a YouTube video
 * id out of its URL.
 */
package unnamed

data class TutorialVideo(
    val title: String,
    val videoUrl: String,
    val span: Int,
    val customThumbnailRes: Int? = null,
    val customThumbnailUrl: String? = null,
    val tags: List<TutorialTag>
) {
    /**
     * Leaves both thumbnail fields null.
     */
    constructor(title: String, videoUrl: String, span: Int, tags: List<TutorialTag>) :
        this(title, videoUrl, span, null, null, tags)

    fun extractYoutubeId(): String? {
        val patterns = listOf(
            "(?:youtube\\.com/watch\\?v=|youtu\\.be/)([^&\\n?#]+)",
            "youtube\\.com/embed/([^&\\n?#]+)",
            "youtube\\.com/shorts/([^&\\n?#]+)"
        )
        for (p in patterns) {
            val m = Regex(p).find(videoUrl)
            // Patterns are tried in order and the first match wins. The id stops at &, ?, # or a
            // newline, so watch?v=abc&t=5 gives abc.
            if (m != null) return m.groupValues[1]
        }
        return null
    }
}
