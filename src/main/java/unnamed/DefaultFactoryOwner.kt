/*
 * Declares a single method that returns an owner's default ModelFactory.
 */
package unnamed

/** Gives the factory an owner's view models are made with by default. */
interface DefaultFactoryOwner {
    fun factory(): ModelFactory
}
