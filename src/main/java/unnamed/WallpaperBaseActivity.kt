/*
 * Base activity for applying wallpapers. It holds a lazily built view model and a download URL,
 * and the URL survives recreation through the saved-state Bundle. Success shows a toast and hides
 * the viewer's progress view, and an error shows a snackbar. Success, error, cancellation and
 * destroy all end in releaseCallbacks.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.Toast
import dev.ralvirex.frames.R
import dev.ralvirex.frames.ui.activities.ViewerActivity

abstract class WallpaperBaseActivity : PermissionFragment() {
    /**
     * Built on first access by ActionInvoker kind 6.
     */
    val viewModel: ViewModelBase by lazy(ActionInvoker(6, this) as () -> ViewModelBase)
    var downloadUrl = ""

    /** Adjusts the error snackbar before it shows. */
    val errorAction: (Any?) -> Any? = DialogBuilderAction(21)

    /** The apply screen reported success. */
    fun onResultSuccess() = showApplied()

    /** The apply screen was left without applying. */
    fun onResultCanceled() = releaseCallbacks()

    fun releaseCallbacks() {
        try {
            // If this cast or either submission throws, the exception is swallowed and whatever
            // was not yet submitted is skipped. SchedulerTask is submitted before ReleaseTask.
            val scheduler = viewModel as SchedulerImpl
            val schedulerTask = SchedulerTask(scheduler, 1)
            scheduler.taskExecutor.execute(schedulerTask)
            val releaseTask = ReleaseTask(scheduler)
            scheduler.taskExecutor.execute(releaseTask)
        }
        catch (e: Exception) {
        }
    }

    fun showError() {
        try {
            val message = R.string.unexpected_error_occurred
            // Failures here are swallowed, and releaseCallbacks still runs afterwards.
            snackbar = SnackbarHelper.showSnackbar(this, message, errorAction, 10)
        } catch (e: Exception) {
        }
        releaseCallbacks()
    }

    fun showApplied() {
        try {
            Toast.makeText(this, R.string.applying_applied, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
        }
        try {
            // When this activity is not a ViewerActivity, the cast throws, the progress view stays
            // visible and release still happens.
            val activity = this as ViewerActivity
            val button = activity.progress.value as View?
            if (button != null) {
                ViewUtils.hideView(button)
            }
        } catch (e: Exception) {
        }
        releaseCallbacks()
    }

    var resultLauncher: PermissionLauncher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contract = RequestPermissionsContract(2)
        // Registered in onCreate because result launchers must be registered before the activity
        // is started.
        resultLauncher = registerForActivityResult(
            ResultCallbackAdapter(0, this),
            contract
        ) as PermissionLauncher
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseCallbacks()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        try {
            // Restore downloadUrl
            downloadUrl = savedInstanceState.getString("wallpaper_download_url", "") ?: ""
        } catch (e: Exception) {
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            // Save downloadUrl
            outState.putString("wallpaper_download_url", downloadUrl)
        } catch (e: Exception) {
        }
    }

    }
