/*
 * Both members are nullable, so a factory may have no lifecycle or registry.
 */
package unnamed

/** A factory that also attaches the models it returns to the owner's saved state. */
interface SavedStateModelFactory : ModelFactory {
    val lifecycle: Lifecycle?

    val savedStateRegistry: MutableMap<String, Any?>?
}
