/*
 * Creates models by reflection, which fails without a no-argument constructor. createWithExtras
 * ignores the extras unless overridden.
 */
package unnamed

/** Makes view models; by default through the class's no-argument constructor. */
interface ModelFactory {
    fun create(modelClass: Class<*>): ViewModelBase =
        modelClass.getDeclaredConstructor().newInstance() as ViewModelBase

    fun createWithExtras(modelClass: Class<*>, extras: ModelCreationExtras): ViewModelBase = create(modelClass)
}
