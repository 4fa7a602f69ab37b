/*
 * Shorter names for the three ListenableWorker.Result outcomes.
 */
package unnamed

import androidx.work.ListenableWorker

typealias ResultSuccess = ListenableWorker.Result.Success

typealias ResultFailure = ListenableWorker.Result.Failure

typealias RetryOutcome = ListenableWorker.Result.Retry
