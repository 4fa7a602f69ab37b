/*
 * Applies the outcome of a purchase to the activity and does nothing once the activity is gone. On
 * success it replaces any open dialog, works out which product was bought and adds the matching
 * number of request credits to preferences. On failure it hands off to the activity's cancel
 * handling.
 */
package unnamed

import android.widget.Toast

import dev.ralvirex.frames.R.string

class PurchaseResultLambda(
    val success: Boolean,
    val host: PurchaseQuerier,
    val purchaseInfo: BillingState?,
) : suspend (LaunchScope) -> Unit {

    override suspend fun invoke(scope: LaunchScope) {
        val activity = host.activity
        if (activity != null) {
            if (success) {
                activity.dismissDialogs()
                DrawableHelpers.createDialog(activity, DialogBuilderAction(0))
                    .also { activity.dialog = it }
                    .show()

                // The product comes from the purchased product, then the product id, then the
                // pending purchase, in that order.
                val product = purchaseInfo?.purchasedProduct ?: purchaseInfo?.productId
                    ?: activity.pendingPurchase?.productId
                val countToAdd = when (product) {
                    "20_icon" -> 20
                    "1_icon" -> 1
                    "5_icon" -> 5
                    "10_icon" -> 10
                    else -> 0
                }
                // The pending purchase is cleared before crediting, so an unknown product also
                // drops it and shows the failure toast.
                activity.pendingPurchase = null
                if (countToAdd > 0) {
                    val preferences = activity.requestPreferences()
                    // For "5_icon" with 3 stored, the saved count becomes 8, and then the activity
                    // refreshes its count.
                    val newCount = preferences.requestPurchaseCount() + countToAdd
                    preferences.editor.putInt("request_purchase_count", newCount).apply()
                    activity.refreshRequestCount()
                } else {
                    Toast.makeText(activity, activity.getString(string.purchase_fail), Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                activity.handlePurchaseCancelled()
            }
        }
    }
}
