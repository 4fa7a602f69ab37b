/*
 * Runs acquire and release on one private lock around the base pool's logic, so threads never
 * interleave inside those calls.
 */
package unnamed

class SynchronizedPool<T : Any>(maxSize: Int) : BasePool<T>(maxSize) {
    private val lock = Any()

    override fun acquire(): T? {
        synchronized(lock) {
            return super.acquire()
        }
    }

    override fun release(instance: T): Boolean = synchronized(lock) {
        super.release(instance)
    }
}
