/*
 * Validates a requested parallelism level, throwing IllegalArgumentException for values below 1.
 */
package unnamed

object ContextResolver {
    // A parallelism below 1 could run nothing.
    @JvmStatic
    fun checkParallelism(parallelism: Int) {
        require(parallelism >= 1) { "Expected positive parallelism level, but got $parallelism" }
    }
}
