/*
 * Declares how a worker is built from a class name and its parameters. The companion's static
 * helper does not use any subclass: it sends the request to the factory carried inside the
 * WorkerParameters.
 */
package unnamed

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

/**
 * Makes the worker a work spec names.
 */
abstract class WorkerCreator {
    /**
     * The result is nullable, so an implementation can answer null for a class name it does not
     * build.
     */
    abstract fun createWorker(context: Context, className: String, params: WorkerParameters): ListenableWorker?

    companion object {
        /** Asks the parameters' factory for the worker; null when it can't be made. */
        @JvmStatic
        fun createWorkerWithDefaultFallback(context: Context, className: String, params: WorkerParameters): ListenableWorker? =
            params.workerFactory.createWorker(context, className, params)
    }
}
