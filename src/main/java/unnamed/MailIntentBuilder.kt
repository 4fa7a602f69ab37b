package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri

/** A support mail to one address; chooserTitle, when set, wraps it in a chooser. */
class MailIntentBuilder(val to: String, val subject: String, val body: String, val chooserTitle: String?) {
    /** Null when no app can send mail. */
    fun buildIntent(context: Context): Intent? {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        if (intent.resolveActivity(context.packageManager) == null) return null
        return if (chooserTitle != null) Intent.createChooser(intent, chooserTitle) else intent
    }
}

/** What a support request is sent from (StoreRatingListener kind 0). */
class MailSupportHelper(val context: Context)

/** A fragment with a support-mail action (DispatchRunnable kind 13). */
typealias SupportFragment = Fragment

object FragmentContexts {
    @JvmStatic
    fun requireContext(fragment: android.app.Fragment): Context =
        fragment.context ?: throw IllegalStateException("Fragment $fragment not attached to a context.")
}
