/*
 * Names the Kustom component kinds, gives aliases for them by role, and fixes the section order of
 * the components list.
 */
package unnamed

/** Kind of a Kustom component; ordinals 1 to 3 are the KLWP, KWGT and KLCK editors. */
enum class ComponentType {
    UNKNOWN, KLWP, KWGT, KLCK, KOMPONENT;

    companion object {
        @JvmField val WALLPAPER = KLWP
        @JvmField val WIDGET = KWGT
        @JvmField val LOCKSCREEN = KLCK

        /** The types that get a section in the components list, in section order. */
        @JvmField val KNOWN_TYPES = listOf(KOMPONENT, WIDGET, LOCKSCREEN, WALLPAPER)
    }
}
