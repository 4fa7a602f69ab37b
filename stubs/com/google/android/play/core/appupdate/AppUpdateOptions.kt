// Stand-in for Play Core's AppUpdateOptions: the update type (0 flexible, 1 immediate), made by a builder.
package com.google.android.play.core.appupdate

class AppUpdateOptions private constructor(val appUpdateType: Int) {

    class Builder internal constructor(private val type: Int) {
        fun a(): AppUpdateOptions = AppUpdateOptions(type)
    }

    companion object {
        @JvmStatic
        fun c(appUpdateType: Int): Builder = Builder(appUpdateType)
    }
}
