/*
 * Builds and handles a dialog saying no compatible launcher was found. Kind 0 fills a
 * MaterialAlertDialogBuilder with a title, a message, a cancel button and an OK button. The OK
 * listener is a new ShortcutDialogAction of kind 1 on the same context. Any other kind, acting as
 * that listener, opens a store page for a shortcuts app through context.openLink.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dev.ralvirex.blueprint.R
import unnamed.DrawableHelpers.Companion.setCancelButton
import unnamed.DrawableHelpers.Companion.setMessageText
import unnamed.DrawableHelpers.Companion.setPositiveButton

class ShortcutDialogAction : Function1<Any?, Any?> {
    @JvmField
    val kind: Int
    @JvmField
    val context : Context
    constructor(context: Context ,kind: Int){
        this.kind = kind
        this.context = context
    }
    override fun invoke(p1:Any?):Any?{
        when(kind) {
            0 -> {
                val build = p1 as MaterialAlertDialogBuilder
                build.setTitle(R.string.no_compatible_launcher_title)
                build.setMessageText(R.string.no_compatible_launcher_content)
                build.setPositiveButton(
                    android.R.string.ok,
                    ShortcutDialogAction(context,1)
                )
                build.setCancelButton()
                return build
            }
            else -> {
                // The DialogInterface is only cast and not dismissed here.
                p1 as DialogInterface
                context.openLink("https://play.google.com/store/apps/details?id=com.momocode.shortcuts")
                return Unit
            }
        }
    }
}
