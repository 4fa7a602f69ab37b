/*
 * Turns a launcher's input into an array of permission names.
 */
package unnamed

/**
 * What a result launcher asks for. Kind 1 asks the user for runtime permissions: its input is the
 * array of permission names and its result maps each name to whether it was granted.
 */
class RequestPermissionsContract(@JvmField val kind: Int) {
    fun permissionsOf(input: Any?): Array<String> {
        @Suppress("UNCHECKED_CAST")
        return (input as Array<out String>).map { it }.toTypedArray()
    }
}
