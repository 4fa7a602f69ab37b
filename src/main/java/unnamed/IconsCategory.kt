package unnamed

import java.io.Serializable

/** A named group of the pack's icons, given by their drawable names. */
class IconsCategory(val title: String, val icons: List<String>) : Serializable
