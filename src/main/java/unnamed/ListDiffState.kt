/*
 * Bundles both lists with the diff callback holder used for one diff computation.
 */
package unnamed

/** The two lists a diff compares and the differ's config. */
class ListDiffState(@JvmField val oldList: List<*>, @JvmField val newList: List<*>, @JvmField val config: Config) {
    class Config(@JvmField val diffCallback: Any?)
}
