/*
 * An activity base that holds the licence-check state and the error dialog. It also declares what
 * a palette-receiving details view must offer. The dialog is built lazily from DialogOptionsLambda
 * on first access, so the activity must be usable at that point.
 */
package unnamed

import android.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dev.ralvirex.blueprint.ui.activities.BlueprintActivity

/**
 * Activity base holding the licence-check state: whether a check is pending, the error dialog shown
 * when it can't finish, and where a product picked in the donation dialog goes.
 */
abstract class ErrorDialogState : PermissionFragment() {
    @JvmField
    var pending = false

    /** Whether this app checks its licence (downloads wait after a check). */
    abstract val licenseCheckEnabled: Boolean

    val isAlive: Boolean get() = !isFinishing && !isDestroyed

    val dialogLazy: Lazy<AlertDialog?> = lazy {
        (DialogOptionsLambda(2, this).invoke(MaterialAlertDialogBuilder(this)) as MaterialAlertDialogBuilder).create()
    }

    /**
     * Each call makes a new PrefsHolder over this activity.
     */
    fun prefs(): AppPreferences = PrefsHolder(this)

    /** Stops a running licence check. */
    open fun abort() {
        // Clears only the pending flag; subclasses extend this to stop their own work.
        pending = false
    }

    fun presenter(): ErrorDialogState = this

    /** Starts the purchase of the product picked in the donation dialog. */
    open fun onSelected(host: ErrorDialogState, product: BillingProduct) {
        // Hosts that aren't a BlueprintActivity ignore the pick.
        if (host is BlueprintActivity) host.billingViewModel().launchPurchase(host, product.productId)
    }
}

/** A wallpaper details view that shows the wallpaper's palette. */
interface PaletteConsumer {
    val wallpaper: dev.ralvirex.frames.data.models.Wallpaper?
    val showInfo: Boolean

    fun applyPalette(palette: PaletteResult?)
}
