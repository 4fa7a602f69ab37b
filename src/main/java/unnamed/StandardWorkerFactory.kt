/*
 * Creates workers by reflection from their class names.
 */
package unnamed

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

/**
 * Builds a worker through its (Context, WorkerParameters) constructor; null when the class is
 * missing, isn't a worker or can't be built.
 */
class StandardWorkerFactory : WorkerCreator() {
    override fun createWorker(context: Context, className: String, params: WorkerParameters): ListenableWorker? =
        try {
            Class.forName(className).asSubclass(ListenableWorker::class.java)
                .getDeclaredConstructor(Context::class.java, WorkerParameters::class.java)
                .newInstance(context, params)
        } catch (e: Exception) {
            // Failures in lookup, cast, constructor search and construction all end here; Errors
            // such as a failed class initializer are not caught.
            null
        }
}
