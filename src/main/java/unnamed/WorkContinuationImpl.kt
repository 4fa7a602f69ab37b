/*
 * Stores the string form of each ApplyWorkRequest id in two separate lists, ids and allIds. Both
 * start with the same contents in paths order, and enqueued starts false.
 */
package unnamed

import java.util.ArrayList
import java.util.HashSet

class WorkContinuationImpl(val cancels: WorkManagerHelper, val paths: List<ApplyWorkRequest>) : WorkContinuation() {
  var enqueued: Boolean = false
  val ids: ArrayList<String>
  val allIds: ArrayList<String>

  init {
    // Capacity is set to the size of paths, so ids does not grow while init fills it.
    this.ids = ArrayList(paths.size)
    allIds = ArrayList()
    for (i in paths.indices) {
      val id = paths[i].id.toString()
      ids.add(id)
      allIds.add(id)
    }
  }

  companion object {
    init {
      Logger.tagWithPrefix("WorkContinuationImpl")
    }

    @JvmStatic
    fun createHashSet(continuation: WorkContinuationImpl): HashSet<String> {
      val hashSet = HashSet<String>()
      return hashSet
    }
  }
}
