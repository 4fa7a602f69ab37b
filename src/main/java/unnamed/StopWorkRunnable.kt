/*
 * Stops one run of work on the processor. A forced stop always cleans up and interrupts the
 * worker. A normal stop skips foreground work and any run that the token no longer belongs to.
 */
package unnamed

class StopWorkRunnable(
  @JvmField val processor: WorkProcessor,
  @JvmField val token: StartToken,
  @JvmField val isForced: Boolean,
  @JvmField val reason: Int
) : Runnable {

  override fun run() {
    if (isForced) {
      val workSpecId = token.id.workSpecId
      // Cleanup happens under the processor lock, and the interrupt runs outside it.
      val workerWrapper = synchronized(processor.lock) {
        processor.cleanUpWorker(workSpecId)
      }
      WorkProcessor.interrupt(workerWrapper, reason)
    } else {
      val workSpecId = token.id.workSpecId
      kotlin.run stop@{
        val workerWrapper = synchronized(processor.lock) {
          // Work running in the foreground is not stopped here.
          if (processor.foregroundWorkMap[workSpecId] != null) {
            Logger.get()
            return@stop
          }
          val runs = processor.workRuns[workSpecId]
          // The token must still be among the recorded runs; otherwise nothing is stopped.
          if (runs == null || !runs.contains(token)) {
            return@stop
          }
          processor.cleanUpWorker(workSpecId)
        }
        WorkProcessor.interrupt(workerWrapper, reason)
      }
    }
  }
}
