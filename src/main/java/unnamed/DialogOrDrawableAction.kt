/*
 * Wraps a callback whose use depends on type. Type 0 lets the callback configure a
 * MaterialAlertDialogBuilder and then adds an OK positive button. Any other type hands a possibly
 * null Drawable to the callback, and does nothing when the callback is null.
 */
package unnamed

import android.graphics.drawable.Drawable

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import unnamed.DrawableHelpers.Companion.setPositiveButton

import kotlin.Unit

class DialogOrDrawableAction(val type: Int, val callback: Function1<Any?, Any?>?) : Function1<Any?, Any> {
    override fun invoke(dialog: Any?): Any {
        when (type) {
            0 -> {
                val builder = dialog as MaterialAlertDialogBuilder
                // Type 0 needs a non-null callback that returns a builder, and the OK button goes
                // on that returned builder, not on the input.
                val configured = callback!!.invoke(builder) as MaterialAlertDialogBuilder
                configured.setPositiveButton(android.R.string.ok, DialogBuilderAction(5))
                return configured
            }
            else -> {
                val drawable = dialog as Drawable?
                callback?.invoke(drawable)
                return Unit
            }
        }
    }
}
