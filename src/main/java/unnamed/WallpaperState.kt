package unnamed

import dev.ralvirex.frames.data.models.Wallpaper

/** What the details sheet shows: the wallpaper's name and, with showInfo, its other fields. */
class WallpaperState(val wallpaper: Wallpaper?, val showInfo: Boolean) {
    fun lines(): List<String> {
        val wallpaper = wallpaper ?: return emptyList()
        if (!showInfo) return listOf(wallpaper.name)
        return listOfNotNull(wallpaper.name, wallpaper.author, wallpaper.dimensions, wallpaper.copyright, wallpaper.collections)
            .filter { it.isNotBlank() }
    }
}
