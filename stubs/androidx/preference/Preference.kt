// Stand-in for androidx.preference's Preference: one setting, named by its key and shown by its title
// and summary.
package androidx.preference

import android.content.Context
import android.util.AttributeSet

open class Preference @JvmOverloads constructor(val context: Context, attrs: AttributeSet? = null) {
    var key: String? = attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "key")
    /**
     * Unlike androidx, title and summary ignore attrs.
     */
    var title: CharSequence? = null
    var summary: CharSequence? = null
}
