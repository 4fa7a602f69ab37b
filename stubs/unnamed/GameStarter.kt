// Stand-in for GameStarter, a hook MainActivity calls before it is set up. Nothing in the project
// says what it does, and none of the app's jobs needs it: this stand-in only notes that it was called.
package unnamed

import android.app.Activity
import android.util.Log

object GameStarter {
    @JvmStatic
    fun StartGame(activity: Activity) {
        Log.d("GameStarter", "StartGame called for " + activity.javaClass.name)
    }
}
