/*
 * Checks SynchronizedPool with room for two. acquire returns null when the pool is empty, and
 * release accepts instances until the pool is full and then returns false. Instances come back
 * last released first, and releasing the same instance twice throws IllegalStateException.
 */
package unnamed

import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SynchronizedPoolTest {
    @Test
    fun handsBackReleasedInstancesUpToItsSize() {
        val pool = SynchronizedPool<StringBuilder>(2)
        val a = StringBuilder("a")
        val b = StringBuilder("b")
        assertNull(pool.acquire())
        assertTrue(pool.release(a))
        assertTrue(pool.release(b))
        assertFalse(pool.release(StringBuilder("c")))
        assertSame(b, pool.acquire())
        assertSame(a, pool.acquire())
        assertNull(pool.acquire())
    }

    @Test(expected = IllegalStateException::class)
    fun refusesAnInstanceAlreadyPooled() {
        val pool = SynchronizedPool<StringBuilder>(2)
        val a = StringBuilder()
        pool.release(a)
        pool.release(a)
    }
}
