/*
 * Waits on work done off the main thread: each round moves the looper's fake clock, checks, then
 * sleeps in real time.
 */
package unnamed

import android.os.Looper
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper in 10 ms steps until check holds, for up to about 10 s. */
fun waitFor(check: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (check()) return
        Thread.sleep(10)
    }
    fail("timed out")
}
