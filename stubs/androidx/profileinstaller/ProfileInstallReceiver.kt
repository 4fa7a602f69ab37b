// Stand-in for androidx's ProfileInstallReceiver. It answers a request to install the app's compiled
// profile; the runtime here (not ART) takes no profiles, so the answer is always that none was written.
package androidx.profileinstaller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ProfileInstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action == ACTION_INSTALL_PROFILE) setResultCode(RESULT_UNSUPPORTED_RUNTIME)
    }

    companion object {
        const val ACTION_INSTALL_PROFILE = "androidx.profileinstaller.action.INSTALL_PROFILE"
        const val RESULT_UNSUPPORTED_RUNTIME = 3
    }
}
