/*
 * Gives alternate names to the observer, owner, event and registry types.
 */
package unnamed

typealias LifecycleListener = LifecycleEventObserver

typealias LifecycleHost = LifecycleOwner

typealias LifecycleStep = LifecycleEvent

typealias EventRegistry = Lifecycle
