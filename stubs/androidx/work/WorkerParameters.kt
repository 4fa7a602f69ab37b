// Stand-in for androidx.work.WorkerParameters: what the runtime hands a worker it creates.
package androidx.work

import java.util.UUID
import java.util.concurrent.Executor
import unnamed.WorkerCreator

class WorkerParameters(
    val id: UUID,
    val inputData: Data,
    val backgroundExecutor: Executor,
    val workerFactory: WorkerCreator
)
