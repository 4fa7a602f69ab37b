package unnamed

import android.os.Handler
import android.os.Looper

/**
 * Kind 11: the work runtime's runnable scheduler, running delayed work starts on the main looper.
 */
class AppKeyDao(val kind: Int) {
    private val handler = Handler(Looper.getMainLooper())

    fun scheduleWithDelay(delayMillis: Long, runnable: Runnable) {
        handler.postDelayed(runnable, delayMillis)
    }
}
