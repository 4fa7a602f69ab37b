package unnamed

/** A label a tutorial video is filed under. */
data class TutorialTag(val name: String)
