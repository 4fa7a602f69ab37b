/*
 * Wraps the kotlinx delay so that callers can suspend for a number of milliseconds.
 */
package unnamed

object DelayUtils {
    suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)
}
