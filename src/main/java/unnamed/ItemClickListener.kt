/*
 * Click handlers for dialogs and list rows. The constructor used decides what an ItemClickListener
 * handles: with an action it passes dialog item clicks on, and with a host and item it passes view
 * clicks to the host. ButtonClickListener passes a button click on. DefaultItemClick is used when
 * the caller supplies nothing.
 */
package unnamed

import android.content.DialogInterface
import android.view.View

/**
 * A click on a list item. In a dialog list (kinds 0, 2, 3) it calls [action] with the dialog and
 * the item's index; on a home row (kinds 1, 5) it tells the host which item was clicked.
 */
class ItemClickListener private constructor(
    private val kind: Int,
    private val action: Function2<*, *, *>?,
    private val host: SectionHost?,
    private val item: Any?,
) : DialogInterface.OnClickListener, View.OnClickListener {
    /**
     * Dialog form only: onClick(View) needs host and item, which this form leaves null.
     */
    constructor(action: Function2<*, *, *>, kind: Int) : this(kind, action, null, null)

    /**
     * View form only: the dialog onClick needs an action, which this form leaves null.
     */
    constructor(kind: Int, host: SectionHost, item: Any) : this(kind, null, host, item)

    @Suppress("UNCHECKED_CAST")
    override fun onClick(dialog: DialogInterface, which: Int) {
        (action as (DialogInterface, Int) -> Any?).invoke(dialog, which)
    }

    override fun onClick(view: View) {
        host!!.onHomeItemClick(item!!)
    }
}

/** A dialog button's click: calls [action] with the dialog. */
class ButtonClickListener(@Suppress("UNUSED_PARAMETER") kind: Int, private val action: Function1<*, *>) :
    DialogInterface.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(dialog: DialogInterface, which: Int) {
        (action as (DialogInterface) -> Any?).invoke(dialog)
    }
}

/**
 * What a dialog click does when the caller gives nothing: a button (16) or an adapter item (6)
 * closes the dialog; a single-choice item (3, 4) is left to the list, which marks it checked.
 */
class DefaultItemClick(private val kind: Int) : (DialogInterface) -> Unit, (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface) = dialog.dismiss()

    override fun invoke(dialog: DialogInterface, which: Int) {
        // For example, kind 6 closes the dialog on an item click, while kinds 3 and 4 keep it
        // open.
        if (kind != 3 && kind != 4) dialog.dismiss()
    }
}

typealias DefaultButtonClick = DefaultItemClick
