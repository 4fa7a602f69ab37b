/*
 * Keeps released instances in an array used as a stack, so the instance released most recently is
 * reused first.
 */
package unnamed

/**
 * Keeps up to maxSize released instances for reuse. acquire hands back the last one released,
 * or null when none is kept; release refuses an instance already in the pool and returns false
 * when the pool is full.
 */
open class BasePool<T : Any>(maxSize: Int) {
    private val pool = arrayOfNulls<Any>(maxSize)
    private var poolSize = 0

    init {
        require(maxSize > 0) { "The max pool size must be > 0" }
    }

    open fun acquire(): T? {
        if (poolSize == 0) {
            return null
        }
        poolSize--
        @Suppress("UNCHECKED_CAST")
        val instance = pool[poolSize] as T
        // Clearing the slot drops the pool's reference, so the pool does not keep a handed-out
        // instance alive.
        pool[poolSize] = null
        return instance
    }

    open fun release(instance: T): Boolean {
        // The duplicate scan runs before the full check, so releasing an instance already pooled
        // throws even when the pool is full. The scan costs one pass over the kept instances.
        for (i in 0 until poolSize) {
            check(pool[i] !== instance) { "Already in the pool!" }
        }
        if (poolSize == pool.size) {
            return false
        }
        pool[poolSize] = instance
        poolSize++
        return true
    }
}
