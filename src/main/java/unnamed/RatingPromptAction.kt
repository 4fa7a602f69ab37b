package unnamed

/** What a launch does about rating (DispatchRunnable kind 15): the star dialog, nothing, or the store's review flow. */
enum class RatingPromptAction { SHOW, NONE, SKIP }
