/*
 * A base class that keeps the Application given at construction and returns it to subclasses and
 * callers.
 */
package unnamed

import android.app.Application

/** Base of the app's view models: the application they load with. */
open class ContextSource(private val application: Application) {
    fun getApplication(): Application = application
}
