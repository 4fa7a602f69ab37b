/*
 * Listens for a task's outcome and opens the app's store listing only if the task completes within
 * 500 ms of startTime. Kind decides whether target is treated as a MailSupportHelper or an
 * Activity, and failures are handed to PersistentConnectionImpl.e.
 */
package unnamed

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.database.connection.PersistentConnectionImpl

internal class StoreRatingListener constructor(
    val kind: Int,
    private val startTime: Long,
    val target: Any,
) : OnCompleteListener<Any>, OnFailureListener {

    constructor(connection: PersistentConnectionImpl, startTime: Long) : this(
        kind = 1,
        startTime = startTime,
        target = connection,
    )

    override fun onFailure(exception: Exception) {
        PersistentConnectionImpl.e(target as PersistentConnectionImpl, startTime, exception)
    }

    override fun onComplete(task: Task<Any>) {
        when (kind) {
            0 -> {
                val helper = target as MailSupportHelper
                // For example, a startTime of 1000 with completion at 1300 gives 300 < 500, so the
                // page opens; completion at 1600 opens nothing.
                if (System.currentTimeMillis() - startTime < 500)
                    ContextExtensions.openUrl(helper.context, "https://play.google.com/store/apps/details?id=${helper.context.packageName}")
            }
            else -> {
                val activity = target as Activity
                // Any kind other than 0 uses the same 500 ms window, with the Activity serving as
                // both the context and the source of the package name.
                if (System.currentTimeMillis() - startTime < 500)
                    ContextExtensions.openUrl(activity, "https://play.google.com/store/apps/details?id=${activity.packageName}")
            }
        }
    }
}
