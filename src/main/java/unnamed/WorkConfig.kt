/*
 * Holds fixed settings for running work: two executors from MetadataLoadCallback, with the task
 * executor created with the true flag, plus an entry mapper of size 16, a worker factory, the
 * shared logger, and job-id, scheduler and trigger-worker limits. Every value is assigned in init.
 */
package unnamed

import java.util.concurrent.ExecutorService

class WorkConfig(builder: ColorList) {
    val executor: ExecutorService
    val taskExecutor: ExecutorService
    val entryMapper: EntryMapper
    val workerFactory: StandardWorkerFactory
    val logger: Logger
    val appKeyDao: AppKeyDao
    val maxJobId: Int
    val schedulerLimit: Int
    val triggerWorkersLimit: Int

    init {
        executor = MetadataLoadCallback.createExecutor(false)
        taskExecutor = MetadataLoadCallback.createExecutor(true)
        entryMapper = EntryMapper(16)
        workerFactory = StandardWorkerFactory()
        logger = Logger.instance
        appKeyDao = AppKeyDao(11)
        maxJobId = Int.MAX_VALUE
        schedulerLimit = 20
        triggerWorkersLimit = 8
    }
}
