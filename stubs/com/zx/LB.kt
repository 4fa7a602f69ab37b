// Stand-in for com.zx.LB, a hook MainActivity calls before it is set up. Nothing in the project says
// what it does, and none of the app's jobs needs it: this stand-in only notes that it was called.
package com.zx

import android.app.Activity
import android.util.Log

object LB {
    @JvmStatic
    fun ll(activity: Activity) {
        Log.d("LB", "ll called for " + activity.javaClass.name)
    }
}
