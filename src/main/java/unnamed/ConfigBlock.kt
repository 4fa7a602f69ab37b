/*
 * Carries a list's edit and swipe flags and applies them to a CollectionListState; any kind other
 * than 1 ignores the config.
 */
package unnamed

/** How a wallpaper list behaves: whether it is editable, and whether its items may be swiped away. */
class ConfigState(val enabled: Boolean, val swipes: Boolean)

/** Kind 1 applies a ConfigState to its list: editing needs swiping. */
class ConfigBlock(private val target: CollectionListState, private val kind: Int) : (ConfigState) -> Unit {
    override fun invoke(config: ConfigState) {
        if (kind == 1) target.setEditable(config.enabled && config.swipes)
    }
}
