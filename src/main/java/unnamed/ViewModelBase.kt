/*
 * Any class with a clear() method can be kept this way; WorkManagerRuntime is one of them.
 */
package unnamed

/** A screen's view model, kept in a ModelStore; the store calls clear() when it drops it. */
interface ViewModelBase {
    fun clear()
}
