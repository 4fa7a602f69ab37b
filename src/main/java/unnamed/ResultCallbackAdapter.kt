/*
 * Routes an activity result to the component it belongs to; kind decides both how target is cast
 * and what the result triggers. Most kinds expect a ResultData and act on its resultCode.
 * Depending on kind, they report success or cancel, refresh a ViewerFragment host, pass the result
 * up and finish, or start a fresh app update check after a failure. Kind 2 takes a nullable Uri
 * instead, and only looks up the host.
 */
package unnamed

import android.app.Activity
import android.net.Uri
import android.widget.Toast
import com.app.dashboard.glassify.MainActivity
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import dev.ralvirex.blueprint.ui.activities.BlueprintActivity
import dev.ralvirex.frames.ui.activities.CollectionActivity

class ResultCallbackAdapter : ResultCallback {
    @JvmField
    val kind: Int
    @JvmField
    val target: Any
    constructor(kind: Int,target : Any) {
        this.target = target
        this.kind = kind
    }

    override fun onResult(it:Any?) {
        when(kind){
            0-> {
                val activity = target as WallpaperBaseActivity
                val result = it as ResultData
                // Any non-zero code counts as success, so RESULT_OK (-1) and custom codes both
                // reach onResultSuccess, while 0, which is RESULT_CANCELED, reaches
                // onResultCanceled.
                if (result.resultCode != 0) activity.onResultSuccess()
                else activity.onResultCanceled()
            }

            1-> {
                val fragment = target as CollectionHost
                val result = it as ResultData
                // Only result code 1 triggers the refresh, and only when the host activity is a
                // ViewerFragment; otherwise nothing happens.
                if (result.resultCode == 1) {
                    val activity = fragment.activity as? ViewerFragment
                    if (activity != null) ViewerFragment.refreshContent(2, activity, false)
                }
            }

            2-> {
                val fragment = target as HomeListener
                val uri = it as Uri?
                if (uri != null) {
                    // The host activity is looked up; the uri is not used further.
                    val activity = fragment.activity as? BlueprintActivity
                }
            }

            3-> {
                val fragment = target as ResultForwardingFragment
                val result = it as ResultData
                val activity: Activity? = fragment.activity
                if (activity != null) {
                    // Passes the code and data on unchanged, then finishes, so the calling
                    // activity receives them.
                    activity.setResult(result.resultCode, result.data)
                    activity.finish()
                }
            }

            4-> {
                val activity = target as MainActivity
                val result = it as ResultData
                // Any code but RESULT_OK shows a toast, stores a new manager in
                // UpdateManagerHolder and hangs a callback holding the launcher on its task.
                if (result.resultCode != Activity.RESULT_OK) {
                    Toast.makeText(activity, "Fail to update", Toast.LENGTH_SHORT).show()
                    val launcher = activity.resultLauncher
                    val manager = AppUpdateManagerFactory.create(activity)
                    UpdateManagerHolder.appUpdateManager = manager
                    val task = manager?.b()
                    if (task != null) task.f(MultiCallback(8, ActionDispatcher(9, launcher)))
                }
            }
            else -> {
                val fragment = target as CollectionListState
                val result = it as ResultData
                // Code 1 sets favoritesChanged on a CollectionActivity host and refreshes a
                // ViewerFragment host. The two checks are separate, so either, both or neither may
                // apply.
                if (result.resultCode == 1) {
                    val collectionActivity = fragment.activity as? CollectionActivity
                    if (collectionActivity != null) {
                        collectionActivity.favoritesChanged = true
                    }
                    val activity = fragment.activity as? ViewerFragment
                    if (activity != null) ViewerFragment.refreshContent(2, activity, false)
                }
            }
        }
    }

}
