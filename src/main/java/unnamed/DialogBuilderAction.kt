/*
 * Acts as a single callback, turned into one of many small actions by a kind code fixed at
 * construction. Most kinds take a MaterialAlertDialogBuilder, set a title, message, view or button
 * on it, and return that same builder. Others dismiss a DialogInterface, only cast their argument
 * and return Unit, or read a name out of a Pair. Kinds 0 and 19 attach a new DialogBuilderAction
 * of kind 18 as their OK listener, so this class both builds a dialog and handles its button. Any
 * unmatched kind formats a Byte as two lowercase hex digits.
 */
package unnamed

import android.content.DialogInterface
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import dev.ralvirex.frames.R
import unnamed.DrawableHelpers.Companion.setMessageText
import unnamed.DrawableHelpers.Companion.setPositiveButton

/**
 * Each invoke casts its argument to the type its kind expects, so passing another type raises
 * ClassCastException.
 */
class DialogBuilderAction : Function1<Any?, Any?> {
    @JvmField
    val kind: Int
    /**
     * Kinds 0 through 23 have their own branch in invoke, and every other value falls through to
     * the hex formatter.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * The fallback formats a negative byte as unsigned: for example, byte -1 gives "ff" and byte
     * 10 gives "0a".
     */
    override fun invoke(p1:Any?): Any? {
        when(kind){
            0-> {
                val builder = p1 as MaterialAlertDialogBuilder
                builder.setTitle(R.string.purchase_success_title)
                builder.setMessageText(R.string.purchase_success_content)
                // The kind 18 listener only casts the DialogInterface it receives, so pressing OK
                // adds no work of its own.
                builder.setPositiveButton(android.R.string.ok, DialogBuilderAction(18))
                return builder
            }

            1-> {
                val builder = p1 as MaterialAlertDialogBuilder
                builder.setTitle(dev.ralvirex.blueprint.R.string.request_fixes)
                builder.setMessageText(dev.ralvirex.blueprint.R.string.fixes_cooldown_content)
                return builder
            }

            2-> {
                val builder = p1 as MaterialAlertDialogBuilder
                builder.setTitle(dev.ralvirex.blueprint.R.string.no_selected_apps)
                builder.setMessageText(dev.ralvirex.blueprint.R.string.no_selected_fixes_content)
                return builder
            }

            3-> {
                val builder = p1 as MaterialAlertDialogBuilder
                builder.setTitle(dev.ralvirex.blueprint.R.string.request_fixes)
                builder.setMessageText(dev.ralvirex.blueprint.R.string.fixes_cooldown_content)
                return builder
            }

            4-> {
                val builder = p1 as MaterialAlertDialogBuilder
                builder.setMessageText(dev.ralvirex.blueprint.R.string.request_upload_success_content)
                return builder
            }

            5-> {
                val dialogInterface = p1 as DialogInterface
                dialogInterface.dismiss()
                return Unit
            }

            6-> {
                val builder = p1 as MaterialAlertDialogBuilder
                builder.setTitle(dev.ralvirex.blueprint.R.string.request_in_progress)
                builder.setMessageText(dev.ralvirex.blueprint.R.string.request_in_progress_content)
                return builder
            }

            7-> {
                val builder = p1 as MaterialAlertDialogBuilder
                builder.setTitle(dev.ralvirex.blueprint.R.string.no_selected_apps)
                builder.setMessageText(dev.ralvirex.blueprint.R.string.no_selected_apps_content)
                return builder
            }

            8-> {
                // Kinds 8, 16, 17 and 18 cast to DialogInterface without dismissing it, unlike
                // kinds 5, 11, 22 and 23.
                p1 as DialogInterface
                return Unit
            }

            9-> {
                val builder = p1 as MaterialAlertDialogBuilder
                builder.setMessageText(dev.ralvirex.blueprint.R.string.building_request_dialog)
                // With cancel turned off, back presses and outside taps do not close this dialog,
                // so whoever shows it must dismiss it.
                builder.setCancelable(false)
                return builder
            }

            10-> {
                val builder = p1 as MaterialAlertDialogBuilder
                builder.setTitle(dev.ralvirex.blueprint.R.string.fixes_upload_success_title)
                builder.setMessageText(dev.ralvirex.blueprint.R.string.fixes_upload_success_content)
                return builder
            }

            11-> {
                val dialogInterface = p1 as DialogInterface
                dialogInterface.dismiss()
                return Unit
            }

            12-> {
                // Kinds 12 and 13 only check that the argument is a String.
                p1 as String
                return Unit
            }

            13-> {
                p1 as String
                return Unit
            }

            14-> {
                val build = p1 as MaterialAlertDialogBuilder
                build.setTitle(dev.ralvirex.kuper.R.string.komponents)
                build.setMessage(dev.ralvirex.kuper.R.string.open_komponents)
                build.setPositiveButton(android.R.string.ok, OkButtonListener())
                return build
            }

            15-> {
                val build = p1 as MaterialAlertDialogBuilder
                // Shows the progress layout instead of a message and, being non-cancelable, stays
                // open until dismissed in code.
                build.setView(R.layout.dialog_progress)
                build.setCancelable(false)
                return build
            }

            16-> {
                p1 as DialogInterface
                return Unit
            }

            17-> {
                p1 as DialogInterface
                return Unit
            }

            18-> {
                p1 as DialogInterface
                return Unit
            }

            19-> {
                val builder = p1 as MaterialAlertDialogBuilder
                builder.setMessageText(R.string.muzei_not_connected_content)
                builder.setPositiveButton(android.R.string.ok, DialogBuilderAction(18))
                return builder
            }

            20-> {
                val pair = p1 as Pair<*, *>
                // Only the first slot of the pair is read, and it must be a MediaCollection; the
                // second slot is ignored.
                return (pair.first as MediaCollection).name
            }

            21-> {
                p1 as Snackbar
                return Unit
            }

            22-> {
                val dialogInterface = p1 as DialogInterface
                dialogInterface.dismiss()
                return Unit
            }

            23-> {
                val dialogInterface = p1 as DialogInterface
                dialogInterface.dismiss()
                return Unit
            }

            else -> return "%02x".format(p1 as Byte)
        }
    }
}
