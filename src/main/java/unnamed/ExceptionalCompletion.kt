/*
 * A failure state: the cause, plus a volatile handled flag that may be set from another thread.
 */
package unnamed

/**
 * The state of a task that completed with [cause] instead of a value.
 */
class ExceptionalCompletion(@JvmField val cause: Throwable, @JvmField @Volatile var handled: Boolean) {
    override fun toString(): String = "${javaClass.simpleName}[$cause]"
}
