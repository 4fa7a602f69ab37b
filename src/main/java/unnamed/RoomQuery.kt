/*
 * Pools query objects so repeated queries reuse them: obtain takes the most recently recycled one
 * or builds a new one, and overwrites both fields.
 */
package unnamed

/** A query taken from a small pool by obtain and given back by recycle. */
class RoomQuery private constructor() {
    lateinit var sql: String

    @JvmField
    var argCount = 0

    fun recycle() {
        synchronized(pool) {
            // Once 15 queries are pooled, any further one is dropped.
            if (pool.size < 15) pool.addLast(this)
        }
    }

    companion object {
        private val pool = ArrayDeque<RoomQuery>()

        @JvmStatic
        fun obtain(argCount: Int, sql: String): RoomQuery {
            val query = synchronized(pool) { pool.removeLastOrNull() } ?: RoomQuery()
            query.sql = sql
            query.argCount = argCount
            return query
        }
    }
}
