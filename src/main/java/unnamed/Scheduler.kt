/*
 * Repeats jobs on a private daemon thread. Each run stamps the job's run time, asks it for its
 * next delay, and then either requeues the job or clears its scheduler.
 */
package unnamed

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Runs [ScheduledJob]s on one thread of its own, each again after the delay it returns until it
 * returns -1.
 */
class Scheduler(name: String) {
    private val executor = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, name).apply { isDaemon = true }
    }

    fun schedule(job: ScheduledJob, delayNanos: Long) {
        job.scheduledTask = this
        executor.schedule({ run(job) }, delayNanos, TimeUnit.NANOSECONDS)
    }

    private fun run(job: ScheduledJob) {
        job.lastRunTime = System.nanoTime()
        val delay = job.getDelay()
        // A delay of zero reruns the job at once; any negative delay, not just -1, stops it.
        if (delay >= 0L) schedule(job, delay) else job.scheduledTask = null
    }
}
