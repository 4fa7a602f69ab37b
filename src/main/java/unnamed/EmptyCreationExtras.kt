/*
 * One shared instance; the private constructor stops any other from being made.
 */
package unnamed

/** Creation extras holding nothing. */
class EmptyCreationExtras private constructor() : ModelCreationExtras() {
    companion object {
        @JvmField
        val INSTANCE = EmptyCreationExtras()
    }
}
