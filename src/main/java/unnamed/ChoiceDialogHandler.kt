/*
 * Drives a two-step single-choice dialog over a list of ProductItem entries. An instance of type 0
 * sets up a dialog builder and gives its positive button a type-1 instance that shares the same
 * entries and state. On click, the type-1 instance reads the checked row, reports that entry's
 * details to the state's presenter and dismisses the dialog. Only the argument order of the
 * constructor decides the type.
 */
package unnamed

import android.content.DialogInterface
import android.widget.AbsListView

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import dev.ralvirex.frames.R
import unnamed.DrawableHelpers.Companion.setCancelButton
import unnamed.DrawableHelpers.Companion.setPositiveButton
import unnamed.DrawableHelpers.Companion.setSingleChoiceItems

import java.util.ArrayList

import kotlin.Unit

class ChoiceDialogHandler : Function1<Any, Any> {
    val type: Int
    val entries: ArrayList<ProductItem>
    val state: ErrorDialogState

    constructor(entries: ArrayList<ProductItem>, state: ErrorDialogState) {
        type = 0
        this.entries = entries
        this.state = state
    }

    constructor(state: ErrorDialogState, entries: ArrayList<ProductItem>) {
        type = 1
        this.state = state
        this.entries = entries
    }

    override fun invoke(dialog: Any): Any {
        when (type) {
            0 -> {
                val builder = dialog as MaterialAlertDialogBuilder
                builder.setTitle(R.string.donate)
                builder.setSingleChoiceItems(this.entries, 0)
                builder.setCancelButton()
                // The state-first argument order picks the second constructor, so this handler
                // runs the type-1 branch when the button is pressed.
                builder.setPositiveButton(R.string.donate, ChoiceDialogHandler(this.state, this.entries))
                return builder
            }
            else -> {
                val dialogInterface = dialog as DialogInterface
                var selectedIndex: Int? = null
                val listDialog = if (dialogInterface is ListDialog) dialogInterface else null
                val listView: AbsListView? = listDialog?.holder?.listView
                // Details are reported only when the dialog is a ListDialog whose list view has a
                // checked row; in every case the dialog is then dismissed.
                if ((listView?.checkedItemCount ?: 0) > 0) {
                    selectedIndex = listView?.checkedItemPosition
                    this.state.presenter().onSelected(state, entries[selectedIndex ?: -1].details)
                }
                dialogInterface.dismiss()
                return Unit
            }
        }
    }
}
