// Stand-in for androidx.core's RemoteActionCompat: an action shown by another app (icon, title,
// description and the intent it sends), turned into the framework RemoteAction to hand over.
package androidx.core.app

import android.app.PendingIntent
import android.app.RemoteAction
import androidx.core.graphics.drawable.IconCompat

class RemoteActionCompat(
    val icon: IconCompat,
    val title: CharSequence,
    val contentDescription: CharSequence,
    val actionIntent: PendingIntent,
) {
    /**
     * Unlike androidx, drops the enabled and show-icon flags.
     */
    fun toRemoteAction(): RemoteAction = RemoteAction(icon.toIcon(), title, contentDescription, actionIntent)
}
