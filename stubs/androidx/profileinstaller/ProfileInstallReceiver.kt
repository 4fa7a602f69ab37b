// Stand-in for androidx's ProfileInstallReceiver. It answers a request to install the app's compiled
// profile; the runtime here (not ART) takes no profiles, so the answer is always that none was written.
package androidx.profileinstaller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ProfileInstallReceiver : BroadcastReceiver() {

    /**
     * Only the install action is answered; androidx's receiver handles several more actions.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        // The install's outcome goes back through the app's result listener (TaggedAdapter).
        if (intent?.action == ACTION_INSTALL_PROFILE) unnamed.TaggedAdapter(13, this).onResultReceived(RESULT_UNSUPPORTED_RUNTIME, null)
    }

    companion object {
        const val ACTION_INSTALL_PROFILE = "androidx.profileinstaller.action.INSTALL_PROFILE"
        const val RESULT_UNSUPPORTED_RUNTIME = 3
    }
}
