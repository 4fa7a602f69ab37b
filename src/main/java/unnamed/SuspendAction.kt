/*
 * Declares an action on one value, with a blocking variant and a suspending variant.
 */
package unnamed

interface SuspendAction {
  fun execute(value: Any?): Any?
  suspend fun executeSuspend(value: Any?): Any?
}
