/*
 * Supplies an executor that posts each task to the main looper, so tasks run later on the main
 * thread, not on the caller's thread.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** HiddenApiAccess on Android, where callbacks run on the main thread. */
class DalvikHiddenApiAccess : HiddenApiAccess() {
    override fun getExecutor(): Executor = Executor { Handler(Looper.getMainLooper()).post(it) }
}
