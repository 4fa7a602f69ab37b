/*
 * Copies initial's entries at construction, so later changes to either map stay separate.
 */
package unnamed

/** Creation extras that can be added to, starting from a copy of others. */
class MutableExtras(initial: ModelCreationExtras) : ModelCreationExtras() {
    init {
        map.putAll(initial.map)
    }

    fun set(key: Any, value: Any?) {
        map[key] = value
    }
}
