/*
 * Base class for objects that are told when database tables they name have changed, with an alias
 * used by weak holders.
 */
package unnamed

/** WeakTableObserver's name for the observer it holds weakly. */
typealias TableObserverHolder = InvalidationObserver

/** Observes the named tables of a database through its invalidation tracker. */
abstract class InvalidationObserver(@JvmField val tables: Array<String>) {
    abstract fun onInvalidated(tables: Set<String>)
}
