// Stand-in for androidx.core's IconCompat: an icon named by a package's drawable resource, turned
// into the framework Icon.
package androidx.core.graphics.drawable

import android.content.res.Resources
import android.graphics.drawable.Icon

class IconCompat private constructor(val resPackage: String, val resId: Int) {

    fun toIcon(): Icon = Icon.createWithResource(resPackage, resId)

    companion object {
        @JvmStatic
        fun createWithResource(resources: Resources?, packageName: String, resId: Int): IconCompat {
            require(resId != 0) { "Drawable resource ID must not be 0" }
            return IconCompat(packageName, resId)
        }
    }
}
