// Stand-in for androidx.work.impl.utils.futures.SettableFuture: a ListenableFuture completed by set/setException.
package androidx.work.impl.utils.futures

import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

class SettableFuture<V> : CompletableFuture<V>(), ListenableFuture<V> {
    fun set(value: V): Boolean = complete(value)

    fun setException(throwable: Throwable): Boolean = completeExceptionally(throwable)

    override fun addListener(listener: Runnable, executor: Executor) {
        whenComplete { _, _ -> executor.execute(listener) }
    }
}
