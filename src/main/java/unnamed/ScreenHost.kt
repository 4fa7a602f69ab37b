/*
 * Gives access to a screen whose only operation is refresh.
 */
package unnamed

/** Owns a screen that can be redrawn. */
interface ScreenHost {
    val screen: Screen

    fun interface Screen {
        fun refresh()
    }
}
