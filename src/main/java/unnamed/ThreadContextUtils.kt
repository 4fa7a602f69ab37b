/*
 * Swaps thread-bound state around coroutine resumes. threadContextElements counts the thread-bound
 * elements. updateThreadContext installs their values and returns what they replaced.
 * restoreThreadContext must later get that exact result to put the old values back.
 */
package unnamed

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Installs the values of a context's thread-bound elements on the current thread before a resume,
 * and puts back the values they replaced afterwards.
 */
object ThreadContextUtils {

    @JvmField
    val NO_THREAD_ELEMENTS = Sentinel("NO_THREAD_ELEMENTS", 2)

    /**
     * 0 when the context has no thread-bound element, the element itself when it has one, and
     * their count when it has more.
     */
    @JvmStatic
    fun threadContextElements(context: CoroutineContext): Any =
        context.fold(0 as Any) { found, element ->
            when {
                element !is ContextKey -> found
                // The fold yields 0, then the first element, then 2 after a second element and 3
                // after a third.
                found == 0 -> element
                else -> (found as? Int ?: 1) + 1
            }
        }

    /**
     * [countOrElement] is what threadContextElements gave for [context], or null to count now. The
     * result is handed back to restoreThreadContext.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? {
        val found = countOrElement ?: threadContextElements(context)
        return when {
            // The marker tells restore there is nothing to undo.
            found == 0 -> NO_THREAD_ELEMENTS
            found is Int -> {
                val elements = context.fold(ArrayList<ThreadContextElement<Any?>>()) { list, element ->
                    if (element is ContextKey) list.add(element as ThreadContextElement<Any?>)
                    list
                }
                // Values are installed in context order and kept in a ThreadState so restore can
                // undo them in reverse.
                ThreadState(elements, elements.map { it.updateThreadContext(context) })
            }
            else -> (found as ThreadContextElement<Any?>).updateThreadContext(context)
        }
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
        when {
            oldState === NO_THREAD_ELEMENTS -> return
            oldState is ThreadState -> oldState.restore(context)
            else -> {
                // With one element the old state is its bare value, so the element is found again
                // by folding with ContextElementMerger.
                val element = context.fold(null, ContextElementMerger.INSTANCE) as ThreadContextElement<Any?>
                element.restoreThreadContext(context, oldState)
            }
        }
    }

    // The elements updated together and the values each replaced, restored in reverse order.
    private class ThreadState(
        val elements: List<ThreadContextElement<Any?>>,
        val oldValues: List<Any?>,
    ) {
        fun restore(context: CoroutineContext) {
            // Reverse order undoes nested changes: the last one installed is restored first.
            for (i in elements.indices.reversed()) {
                elements[i].restoreThreadContext(context, oldValues[i])
            }
        }
    }
}
