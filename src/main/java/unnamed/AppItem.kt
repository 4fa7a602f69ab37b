package unnamed

import android.content.Intent
import android.graphics.drawable.Drawable

/** An app card on the home screen: what it shows, and the intent that opens it when installed. */
data class AppItem(
    val title: String,
    val description: String,
    val link: String,
    val icon: Drawable?,
    val actionIcon: Int,
    val isStoreLink: Boolean,
    val isInstalled: Boolean,
    val intent: Intent?
)
