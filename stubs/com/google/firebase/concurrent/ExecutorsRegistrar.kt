// Stand-in for Firebase's ExecutorsRegistrar: makes the executors components run on.
package com.google.firebase.concurrent

import android.os.Handler
import android.os.Looper
import com.google.firebase.components.ComponentContainer
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object ExecutorsRegistrar {
    /** For background work: a pool as large as the processor count. */
    @JvmStatic
    fun g(container: ComponentContainer): Executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors().coerceAtLeast(2))

    /** For light work: one thread. */
    @JvmStatic
    fun e(container: ComponentContainer): Executor = Executors.newSingleThreadExecutor()

    /** For blocking work: threads made as needed. */
    @JvmStatic
    fun a(container: ComponentContainer): Executor = Executors.newCachedThreadPool()

    /** For UI work: the main thread. */
    @JvmStatic
    fun d(container: ComponentContainer): Executor {
        val main = Handler(Looper.getMainLooper())
        return Executor { main.post(it) }
    }
}
