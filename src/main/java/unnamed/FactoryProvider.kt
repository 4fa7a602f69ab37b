/*
 * The default method returns a new factory with all defaults on every call.
 */
package unnamed

/** An owner whose view models come from its default factory. */
interface FactoryProvider {
    fun getDefaultViewModelProviderFactory(): ModelFactory = object : ModelFactory {}
}
