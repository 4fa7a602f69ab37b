/*
 * Holds one volatile value visible across threads; current casts it unchecked to the caller's
 * type.
 */
package unnamed

/** A value a view model keeps for its screen; publish may be called from any thread. */
class LiveState {
    @Volatile
    private var value: Any? = null

    @Suppress("UNCHECKED_CAST")
    fun <T> current(): T? = value as T?

    fun update(newValue: Any?) {
        value = newValue
    }

    fun publish(newValue: Any?) = update(newValue)
}
