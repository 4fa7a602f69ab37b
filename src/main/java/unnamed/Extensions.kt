/*
 * Static helpers for empty text, fragment strings with format arguments, and permission results.
 */
package unnamed

object Extensions {
    @JvmStatic
    fun hasContent(text: String?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun formatString(fragment: android.app.Fragment, res: Int, vararg args: Any?): String = fragment.getString(res, *args)

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun allGranted(results: ArrayList<*>): Boolean = (results as List<PermissionResult>).allGranted()
}
