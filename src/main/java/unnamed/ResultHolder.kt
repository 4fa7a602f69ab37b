/*
 * The state is read and swapped atomically through the shared stateUpdater, and it is decoded by
 * checking for ExceptionalCompletion.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Holds the state a continuation is resumed with: the value itself, or an ExceptionalCompletion
 * when it completed with an exception.
 */
open class ResultHolder<T>(initialState: Any?) {

    @JvmField
    @Volatile
    var state: Any? = initialState

    /**
     * Null unless the state is an ExceptionalCompletion.
     */
    fun getExceptionalResult(state: Any?): Throwable? = (state as? ExceptionalCompletion)?.cause

    @Suppress("UNCHECKED_CAST")
    fun getSuccessfulResult(state: Any?): T = state as T

    companion object {
        /**
         * The updater finds the volatile field by its name, state, so renaming the field breaks
         * class initialisation.
         */
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<ResultHolder<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(ResultHolder::class.java, Any::class.java, "state")
    }
}
