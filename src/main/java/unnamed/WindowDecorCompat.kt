/*
 * Thin wrappers over Window.setDecorFitsSystemWindows, which exists only from API 30. Callers must
 * check the SDK level first, since neither method does. Passing false lets content draw behind the
 * system bars.
 */
package unnamed

import android.view.Window

/** Whether the window's content is laid out inside the system bars, from API 30. */
object WindowDecorCompat {
    @JvmStatic
    fun setDecorFitsApi30(window: Window, decorFitsSystemWindows: Boolean) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows)
    }

    /** From API 35 content is edge to edge unless the window opts out, so the same call applies. */
    @JvmStatic
    fun setDecorFitsApi35(window: Window, decorFitsSystemWindows: Boolean) = setDecorFitsApi30(window, decorFitsSystemWindows)
}
