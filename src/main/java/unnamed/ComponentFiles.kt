/*
 * Turns each bundled widget archive name into a Component and unpacks its two preset thumbnails
 * into a cache folder for that archive. For every name from getApps, the first four characters
 * give the type. The archive is opened from assets, and only entries named exactly like the
 * thumbnail files are copied. The asset path and both thumbnail paths are recorded.
 */
package unnamed

import android.content.Context
import java.io.File
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope

/**
 * The components the app ships in assets/widgets (BackgroundWorkLambda kind 3): the name's prefix
 * gives the type, the rest of it the component's name; each preset's two previews are unpacked
 * into the cache, where the list loads them from.
 */
suspend fun CoroutineScope.loadComponents(context: Context): List<Component> = getApps(context).map { file ->
    val prefix = file.take(4)
    val type = when (prefix) {
        "klwp" -> ComponentType.KLWP
        "kwgt" -> ComponentType.KWGT
        "klck" -> ComponentType.KLCK
        "komp" -> ComponentType.KOMPONENT
        else -> ComponentType.UNKNOWN
    }
    val path = "widgets/$file"
    val previews = File(context.cacheDir, "components/$file").apply { mkdirs() }
    val portrait = File(previews, "preset_thumb_portrait.jpg")
    val landscape = File(previews, "preset_thumb_landscape.jpg")
    ZipInputStream(context.assets.open(path)).use { zip ->
        generateSequence { zip.nextEntry }.forEach { entry ->
            val target = if (entry.name == portrait.name) portrait else if (entry.name == landscape.name) landscape else null
            target?.outputStream()?.use { zip.copyTo(it) }
        }
    }
    // Example: "kwgt_Clock.zip" gives type KWGT and name "Clock"; an unknown prefix still loses
    // its four characters.
    Component(type, file.substringBeforeLast('.').removePrefix(prefix).removePrefix("_"), path, portrait.path, landscape.path)
}
