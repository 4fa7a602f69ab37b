// Stand-in for Firebase's inject.Deferred: an instance that may become available later, handed to
// its handlers as a Provider once it is.
package com.google.firebase.inject

class Deferred<T> {

    fun interface DeferredHandler<T> {
        fun handle(provider: Provider<T>?)
    }

    private val handlers = ArrayList<DeferredHandler<T>>()
    private var provider: Provider<T>? = null

    /** Calls the handler now when the instance is there, else once it is set. */
    fun whenAvailable(handler: DeferredHandler<T>) {
        val ready = synchronized(handlers) { provider.also { if (it == null) handlers.add(handler) } }
        if (ready != null) handler.handle(ready)
    }

    fun set(provider: Provider<T>) {
        val waiting = synchronized(handlers) {
            this.provider = provider
            ArrayList(handlers).also { handlers.clear() }
        }
        waiting.forEach { it.handle(provider) }
    }
}
