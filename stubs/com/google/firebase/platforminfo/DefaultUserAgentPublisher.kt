// Stand-in for Firebase's DefaultUserAgentPublisher: the user agent naming the platform and the app.
package com.google.firebase.platforminfo

import android.content.Context
import android.os.Build
import com.google.firebase.components.ComponentContainer

class DefaultUserAgentPublisher(context: Context) {

    /**
     * Firebase joins registered library name/version pairs here, not the app's package and
     * version.
     */
    val userAgent: String = "android/" + Build.VERSION.SDK_INT + " " + context.packageName + "/" +
        (context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "")

    companion object {
        @JvmStatic
        fun a(container: ComponentContainer): DefaultUserAgentPublisher = DefaultUserAgentPublisher(container.get(Context::class.java))
    }
}
