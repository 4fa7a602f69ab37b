/*
 * Small types for window insets and app callbacks. InsetsHolder reads the system-bar insets from a
 * WindowInsets, and InsetsListener returns the holder that is passed on after a view applies it.
 */
package unnamed

import android.graphics.Insets
import android.view.View
import android.view.WindowInsets

/** A view's window insets as the app's inset listeners take them. */
class InsetsHolder(val impl: WindowInsets) {
    /**
     * WindowInsets.Type needs API 30; systemBars covers both the status bar and the navigation
     * bar.
     */
    fun systemInsets(): Insets = impl.getInsets(WindowInsets.Type.systemBars())

    fun top(): Int = systemInsets().top

    fun left(): Int = systemInsets().left

    fun right(): Int = systemInsets().right
}

fun interface InsetsListener {
    fun onApplyWindowInsets(view: View, insets: InsetsHolder): InsetsHolder
}

/** A fragment effect's cancel signal listener. */
typealias ConnectionListener = android.os.CancellationSignal.OnCancelListener

/** Hears a task's result. */
fun interface ResultConsumer {
    fun onSuccess(o: Any?)
}

fun interface PreferenceCallback {
    fun onPreferenceChange(preference: androidx.preference.Preference)
}
