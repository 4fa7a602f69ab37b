/*
 * Runs several dialog steps of the activity as one callable, with kind choosing the step. Kind 0
 * fills a single-choice purchase dialog and attaches a kind 1 instance to its positive button.
 * That instance reads the chosen row, records its product id on the activity and starts the
 * purchase. Kind 2 fills a share dialog, and any other kind handles the Boolean result of applying
 * icon fixes, counting used icons in a 24-hour window kept in preferences.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.widget.AbsListView

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import dev.ralvirex.blueprint.ui.activities.BlueprintActivity
import dev.ralvirex.frames.R.string
import unnamed.DrawableHelpers.Companion.setDialogAdapter
import unnamed.DrawableHelpers.Companion.setPositiveButton
import unnamed.DrawableHelpers.Companion.setSingleChoiceItems

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class PurchaseLambda : (Any?) -> Any? {

    val kind: Int
    val activity: BlueprintActivity
    val items: ArrayList<*>

    constructor(activity: BlueprintActivity, items: ArrayList<*>, kind: Int) {
        this.kind = kind
        this.activity = activity
        this.items = items
    }

    constructor(items: ArrayList<*>, activity: BlueprintActivity) {
        this.kind = 0
        this.items = items
        this.activity = activity
    }

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val dialogBuilder = value as MaterialAlertDialogBuilder
                dialogBuilder.setTitle(string.purchase_items_title)
                // The first item starts checked, so the list normally has a selection when the
                // button is pressed.
                dialogBuilder.setSingleChoiceItems(items as ArrayList<out Any>, 0)
                dialogBuilder.setPositiveButton(string.purchase_button, PurchaseLambda(activity, items, 1))
                return dialogBuilder
            }
            1 -> {
                val dialog = value as DialogInterface
                val listDialog = if (dialog is ListDialog) dialog else null
                var view: AbsListView? = null
                if (listDialog != null) {
                    view = listDialog.controller.listView
                }
                val checkedItemsCount = view?.checkedItemCount ?: 0
                if (checkedItemsCount > 0) {
                    // The index is read only when a row is checked, so the list view is present
                    // and the -1 fallback is not reached from here.
                    val itemIndex = view?.checkedItemPosition ?: -1
                    activity.chosenProductId = (items[itemIndex] as ProductItem).productId
                    activity.billingViewModel().launchPurchase(activity, activity.chosenProductId)
                }
                // The dialog closes whether or not a purchase was started.
                dialog.dismiss()
                return Unit
            }
            2 -> {
                val dialogBuilder = value as MaterialAlertDialogBuilder
                val shareWith = dev.ralvirex.blueprint.R.string.share_with
                val params = dialogBuilder.a
                params.title = params.context.getText(shareWith)
                dialogBuilder.a.cancelable = true
                dialogBuilder.setDialogAdapter(ShareAdapter(activity, items, ActivityAction(activity, 5)))
                return dialogBuilder
            }
            else -> {
                val success = value as Boolean
                val viewModel = activity.fixes
                // The selection is emptied for both outcomes, while only success updates the
                // counter and shows the follow-up dialog.
                viewModel?.selectedIcons()?.update(ArrayList<Any?>())
                if (success) {
                    val size = items.size
                    if (size > 0) {
                        // Icons used are counted within a 24-hour window
                        val currentTimeMillis = System.currentTimeMillis()
                        // A missing window start reads as 0, so the first success always opens a
                        // window; a window started 30 hours ago with 3 new icons resets to now and
                        // 3, while one started 2 hours ago adds 3 to the value from
                        // fixIconsUsed().
                        if (currentTimeMillis -
                            activity.getSharedPreferences("icons_fix_state", Context.MODE_PRIVATE).getLong("window_start", 0L) >=
                            TimeUnit.HOURS.toMillis(24L)
                        ) {
                            activity.getSharedPreferences("icons_fix_state", Context.MODE_PRIVATE).edit()
                                .putLong("window_start", currentTimeMillis).putInt("icons_used", size).apply()
                        } else {
                            activity.getSharedPreferences("icons_fix_state", Context.MODE_PRIVATE).edit()
                                .putInt("icons_used", activity.fixIconsUsed() + size).apply()
                        }
                    }
                    BlueprintActivity.showDialog(activity, DialogBuilderAction(10))
                }
                return Unit
            }
        }
    }
}
