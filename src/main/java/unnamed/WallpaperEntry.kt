package unnamed

/** One row of the home_list arrays before it becomes an AppItem. */
data class WallpaperEntry(val title: String, val description: String, val icon: String, val link: String)
