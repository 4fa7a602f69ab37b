/*
 * Builds support mail intents and the about page that offers them. The page renders AppConfig's
 * legal items plus a contact entry as padded text rows, each firing its own click action. The
 * contact entry hands off to DispatchRunnable kind 13. FragmentContexts returns a non-null context
 * for a platform fragment, or throws.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.app.dashboard.glassify.shared.AppConfig
import dev.ralvirex.frames.R
import android.content.Intent
import android.net.Uri

/** A support mail to one address; chooserTitle, when set, wraps it in a chooser. */
class MailIntentBuilder(val to: String, val subject: String, val body: String, val chooserTitle: String?) {
    /** Null when no app can send mail. */
    fun buildIntent(context: Context): Intent? {
        // SENDTO with a bare mailto URI lets only mail apps match. The address, subject and body
        // travel as extras.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        // Checked on the inner intent, so a null answer reflects whether a mail app exists, not
        // the chooser.
        if (intent.resolveActivity(context.packageManager) == null) return null
        return if (chooserTitle != null) Intent.createChooser(intent, chooserTitle) else intent
    }
}

/** What a support request is sent from (StoreRatingListener kind 0). */
class MailSupportHelper(val context: Context)

/** The about page: the legal links, then contact support by mail (DispatchRunnable kind 13). */
class SupportFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val support = LegalItem(context.getString(R.string.contact_support), R.drawable.ic_share) { DispatchRunnable(13, this).run() }
        // The contact entry is appended last, after every legal item.
        for (item in AppConfig.getLegalItems(context) + support) {
            rows.addView(TextView(context).apply {
                text = item.title
                // Converts 16 dp to pixels: at density 2.0 this is 32.
                val padding = (16 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, item.icon, 0)
                // Items without a tint keep the drawable's own colours.
                item.tintColor?.let { compoundDrawableTintList = ColorStateList.valueOf(it) }
                setOnClickListener { item.onClick() }
            })
        }
        return rows
    }
}

object FragmentContexts {
    @JvmStatic
    fun requireContext(fragment: android.app.Fragment): Context =
        fragment.context ?: throw IllegalStateException("Fragment $fragment not attached to a context.")
}
