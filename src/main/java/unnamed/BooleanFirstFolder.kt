package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda

// Fold step that keeps the accumulated flag and ignores the element.
class BooleanFirstFolder(arity: Int) : Lambda<Boolean>(arity), (Boolean, CoroutineContext.Element) -> Boolean {

    /**
     * The element is ignored, so a fold returns its initial value unchanged.
     */
    override fun invoke(acc: Boolean, element: CoroutineContext.Element): Boolean {
        return acc
    }

    companion object {
        /**
         * This shared instance takes two arguments, the accumulator and the element.
         */
        @JvmField
        val instance = BooleanFirstFolder(2)
    }
}
