/*
 * An insertion-ordered map, so extras keep the order they were added in.
 */
package unnamed

/** Values handed to a factory when it makes a view model, by key. */
open class ModelCreationExtras {
    @JvmField
    val map = LinkedHashMap<Any, Any?>()
}
