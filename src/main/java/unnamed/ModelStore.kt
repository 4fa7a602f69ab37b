/*
 * Keyed by string; putting the same key again replaces the stored model.
 */
package unnamed

/** The view models of one owner, by key. */
class ModelStore {
    @JvmField
    val map = HashMap<String, ViewModelBase>()
}
