/*
 * Appends an Int to a prefix: withPrefix(5, "id") gives "id5".
 */
package unnamed

object StringConcat {
    @JvmStatic
    fun withPrefix(value: Int, prefix: String): String = prefix + value
}
