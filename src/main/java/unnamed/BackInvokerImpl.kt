/*
 * Wraps one property read of the activity; calling it below API 33 fails, because the property
 * does not exist there.
 */
package unnamed

import android.app.Activity
import android.window.OnBackInvokedDispatcher

/**
 * Access to the platform's back-invoked dispatcher, present from API 33.
 */
object BackInvokerImpl {
    @JvmStatic
    fun getOnBackInvokedDispatcher(activity: Activity): OnBackInvokedDispatcher = activity.onBackInvokedDispatcher
}
