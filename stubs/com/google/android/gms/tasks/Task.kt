// Stand-in for Play services' Task (com.google.android.gms.tasks): a result that completes once and
// then calls the listeners added to it on the main thread.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

open class Task<out TResult> internal constructor() {

    private val lock = Any()
    private var done = false
    private var value: Any? = null
    private var error: Exception? = null
    private val waiting = ArrayList<Runnable>()

    val isComplete: Boolean get() = synchronized(lock) { done }

    val isSuccessful: Boolean get() = synchronized(lock) { done && error == null }

    val exception: Exception? get() = synchronized(lock) { error }

    /** The result of a successful task; a failed one throws its exception wrapped. */
    @Suppress("UNCHECKED_CAST")
    val result: TResult
        get() = synchronized(lock) {
            check(done) { "Task is not yet complete" }
            // A failure is rethrown wrapped in IllegalStateException in this stub, where Play
            // services wraps it in RuntimeExecutionException.
            error?.let { throw IllegalStateException(it) }
            value as TResult
        }

    /** Adds a listener told of any completion, success or failure. */
    fun b(listener: OnCompleteListener<TResult>): Task<TResult> = whenDone { listener.onComplete(this) }

    /** Adds a listener told of the result when the task succeeds. */
    @Suppress("UNCHECKED_CAST")
    fun f(listener: OnSuccessListener<TResult>): Task<TResult> = whenDone {
        if (error == null) listener.onSuccess(value as TResult)
    }

    internal fun complete(result: Any?, failure: Exception?): Boolean {
        val ready: List<Runnable>
        synchronized(lock) {
            if (done) return false
            done = true
            value = result
            error = failure
            ready = ArrayList(waiting)
            waiting.clear()
        }
        ready.forEach { deliver(it) }
        return true
    }

    private fun whenDone(action: Runnable): Task<TResult> {
        val now = synchronized(lock) {
            if (!done) waiting.add(action)
            done
        }
        if (now) deliver(action)
        return this
    }

    private fun deliver(action: Runnable) {
        val main = Looper.getMainLooper()
        // With no main looper the listener runs at once on the calling thread in this stub, while
        // Play services always posts such listeners to the main thread.
        if (main == null) action.run() else Handler(main).post(action)
    }
}
