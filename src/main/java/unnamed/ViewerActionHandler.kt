/*
 * Routes many callback interfaces through one class that casts target and extra to different types
 * in each method. An instance therefore works only for the callbacks that match the objects it was
 * built with, and any other pairing throws ClassCastException at the cast. Mode matters only in
 * execute. Most of the logic is in the bottom-navigation listener of the viewer screen, which
 * opens details, holds downloads back during a license wait or on a bad network, replaces the
 * wallpaper options dialog, or toggles a favorite.
 */
package unnamed

import android.animation.Animator
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.view.MenuItem
import android.view.View

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.database.connection.ConnectionTokenProvider
import com.google.firebase.database.core.Context
import com.google.firebase.database.core.TokenProvider
import com.google.firebase.messaging.EnhancedIntentService

import dev.ralvirex.frames.R
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.ui.activities.ViewerActivity

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class ViewerActionHandler(val mode: Int, val target: Any, val extra: Any) : ConnectionTokenProvider, ConnectionListener,
    OnCompleteListener<Any>, SynchronizationGuard.CriticalSection<Any?>,
    BottomNavigationView.OnNavigationItemSelectedListener, CallableTask {

    /**
     * Only response code 0 counts as success. That flag, the view model and the querier's billing
     * state go to a PurchaseResultLambda, which is launched in the view model's scope.
     */
    fun onBillingResult(billingResult: BillingResponse, unused: String) {
        val querier = target as PurchaseQuerier
        val billing = extra as BillingViewModel
        val succeeded = billingResult.responseCode == 0
        val billingState = WorkContinuation.billingStateOf(querier)
        CoroutineUtils.launch(ScopeUtils.scope(billing), null, PurchaseResultLambda(succeeded, billing, billingState), 3)
    }

    /**
     * Both branches treat target as an Uploader and return null. Mode 4 passes extra on as an
     * iterable, and every other mode reads extra as a map from String keys to Int values.
     */
    override fun execute(): Any? {
        return when (mode) {
            4 -> {
                val uploader = target as Uploader
                uploader.c.j(extra as Iterable<Nothing>)
                null
            }
            else -> {
                val uploader = target as Uploader
                for (next in (extra as HashMap<*, *>).entries) {
                    // Each Int value is widened to Long and passed with the INVALID_PAYLOD reason
                    // and its key.
                    uploader.i.c(((next.value) as Int).toLong(), LogEventDropped.Reason.INVALID_PAYLOD, next.key as String)
                }
                null
            }
        }
    }

    /**
     * Passes target as the TokenProvider and extra as the executor, with forceRefresh and the
     * callback unchanged.
     */
    override fun getToken(forceRefresh: Boolean, callback: ConnectionTokenProvider.GetTokenCallback) {
        Context.a(this.target as TokenProvider, this.extra as ScheduledExecutorService, forceRefresh, callback)
    }

    /**
     * The top inset is always applied. The left and right insets are applied only when the
     * is_landscape boolean resource is true, and are 0 otherwise. The insets object is returned as
     * received.
     */
    override fun onApplyWindowInsets(v: View, insets: InsetsHolder): InsetsHolder {
        val appBar = target as AppBarLayout
        val activity = extra as ViewerActivity
        val topInset = insets.top()
        appBar.setPaddingFlags(topInset, 4)
        val sectorLeft = if (activity.getBooleanPref(BoolRes.is_landscape, false)) insets.left() else 0
        appBar.setPaddingFlags(sectorLeft, 1)
        val sectorRight = if (activity.getBooleanPref(BoolRes.is_landscape, false)) insets.right() else 0
        appBar.setPaddingFlags(sectorRight, 2)
        return insets
    }

    override fun onCancel() {
        val animator = target as Animator
        val operation = extra as EffectOperation
        animator.end()
    }

    override fun onComplete(task: Task<Any>) {
        EnhancedIntentService.b(this.target as EnhancedIntentService, this.extra as Intent, task)
    }

    /**
     * Every branch returns false, so the navigation view does not mark the tapped item as
     * selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val activity = target as ViewerActivity
        val wallpaper = extra as Wallpaper
        val itemId = item.itemId
        when {
            itemId == R.id.details -> {
                (activity.detailsDialog.value as DetailsDialogController).show(activity.fragmentManager, "DETAILS_FRAG")
                return false
            }

            itemId == R.id.download -> {
                val intent = activity.intent
                // The time lock applies only when the launching intent carries
                // license_check_enabled set to true; a null intent skips it, and the
                // allow_immediate_downloads resource bypasses it.
                if (intent != null && intent.getBooleanExtra("license_check_enabled", false)) {
                    // Downloads stay locked for three hours after the last license check
                    if (System.currentTimeMillis() - activity.lastLicenseCheck() <= 10800000L &&
                        !activity.getBooleanPref(BoolRes.allow_immediate_downloads, false)) {
                        // Example: 50 minutes after the check, remaining is 7,800,000 ms. That is
                        // 2 hours with 600,000 ms, or 10 minutes, left over, shown as 02:10.
                        val remaining = 10800000L - (System.currentTimeMillis() - activity.lastLicenseCheck())
                        val unit = TimeUnit.MILLISECONDS
                        val hours = unit.toHours(remaining)
                        val minutes = unit.toMinutes(remaining - TimeUnit.HOURS.toMillis(hours))
                        val remainingTime = String.format("%02d:%02d", hours, minutes)
                        // Any dialog already held in messageDialog is closed first so only one is tracked;
                        // errors while dismissing are ignored.
                        try {
                            activity.messageDialog?.dismiss()
                        } catch (e: Exception) {
                        }
                        activity.messageDialog = null
                        // The dialog is built with the formatted remaining time and stored before
                        // it is shown, and the return that follows skips the download.
                        val limitDialog = activity.mdDialog(DialogSetupAction(7, activity, remainingTime))
                        activity.messageDialog = limitDialog
                        limitDialog.show()
                        return false
                    }
                }
                val preferences = activity.preferences()
                // A saved preference wins; when it is unset, the
                // downloads_on_wifi_only_enabled_by_default resource decides, and that falls back
                // to true.
                val downloadOverWifiOnly = preferences.prefs.getBoolean("should_download_on_wifi_only",
                    preferences.context.getBooleanPref(BoolRes.downloads_on_wifi_only_enabled_by_default, true))
                val connected = activity.hasConnection()
                val blockedOnMobileData: Boolean
                if (downloadOverWifiOnly) {
                    var manager: ConnectivityManager? = null
                    try {
                        // The typed lookup runs first and the string service name is the fallback;
                        // a failure in either leaves manager null, which later counts as not on
                        // Wi-Fi.
                        manager = activity.getSystemService(ConnectivityManager::class.java)
                    } catch (e: Exception) {
                    }
                    if (manager == null) {
                        try {
                            manager = activity.getSystemService("connectivity") as? ConnectivityManager
                        } catch (e: Exception) {
                        }
                    }
                    var onWifi = false
                    if (manager != null) {
                        try {
                            val activeNetwork: Network? = manager.activeNetwork
                            if (activeNetwork != null) {
                                // Wi-Fi counts only when the active network's capabilities report
                                // the Wi-Fi transport; a missing network, missing capabilities or
                                // any exception leaves onWifi false.
                                onWifi = manager.getNetworkCapabilities(activeNetwork)
                                    ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
                            }
                        } catch (e: Exception) {
                            onWifi = false
                        }
                    }
                    // Example: in Wi-Fi-only mode while connected over cellular, onWifi is false
                    // and blocked is true. When offline, blocked stays false, because the
                    // no-connection case is handled on its own below.
                    blockedOnMobileData = !onWifi && connected
                } else {
                    blockedOnMobileData = false
                }
                var proceed = true
                // Either case shows a NetworkWarningAction dialog and skips the download; its flag
                // is true for the mobile-data block and false for no connection.
                if (!connected || blockedOnMobileData) {
                    try {
                        activity.messageDialog?.dismiss()
                    } catch (e: Exception) {
                    }
                    activity.messageDialog = null
                    val networkDialog = activity.mdDialog(NetworkWarningAction(blockedOnMobileData))
                    activity.messageDialog = networkDialog
                    networkDialog.show()
                    proceed = false
                }
                if (proceed) {
                    // Reached only when a connection exists and the Wi-Fi-only setting does not
                    // block it.
                    activity.download()
                }
            }

            itemId == R.id.apply -> {
                // Any previous options dialog is closed and replaced, so optionsDialog holds only the one now
                // shown.
                try {
                    activity.optionsDialog?.dismiss()
                } catch (e: Exception) {
                }
                activity.optionsDialog = null
                val optionsDialog = WallpaperDialogHost()
                activity.optionsDialog = optionsDialog
                optionsDialog.show(activity.fragmentManager, "set_wallpaper_options_dialog")
            }

            itemId == R.id.favorites -> {
                // Nothing happens when canFavorite is false. Otherwise favoriteChanged is set
                // first, and the current isFavorite value then picks removal or addition.
                if (activity.canFavorite()) {
                    activity.favoriteChanged = true
                    when (activity.isFavorite) {
                        true -> activity.removeFromFavorites(wallpaper)
                        else -> activity.addToFavorites(wallpaper)
                    }
                }
            }
        }
        return false
    }
}
