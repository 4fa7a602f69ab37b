/*
 * A base class for named jobs whose subclasses supply their delay; toString returns the name.
 */
package unnamed

abstract class ScheduledJob(
  @JvmField val name: String,
  @JvmField val isDaemon: Boolean
) {

  @JvmField
  var scheduledTask: Scheduler? = null

  @JvmField
  var lastRunTime: Long = -1

  abstract fun getDelay(): Long

  final override fun toString(): String = name
}
