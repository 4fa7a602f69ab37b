/*
 * Wraps a provider's host, whose dispatchItemSelected reports whether it handled the item.
 */
package unnamed

/** One menu provider added to a toolbar; its host is asked first when an item is chosen. */
class MenuProviderEntry(@JvmField val host: Host) {
    fun interface Host {
        fun dispatchItemSelected(): Boolean
    }
}
