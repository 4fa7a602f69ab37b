/*
 * Each star gets its own listener carrying its index. A tap recolours all stars and stores the
 * acknowledgement in rating_prefs. The dialog then stays open 1200 ms before closing.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView

/**
 * A tap on star index rates index + 1: the stars up to it take the selected tint, the thanks shows,
 * the prompt is acknowledged for this version, and the dialog closes shortly after. Four or five
 * stars open the store page; fewer open a support mail.
 */
class StarClickListener(
    val index: Int,
    val stars: List<ImageView>,
    val activity: Activity,
    val versionName: String,
    val dialog: AppAlertDialog,
    val binding: DialogRatingBinding,
    val selectedTint: Int,
    val inactiveTint: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Index 2 tints stars 0 to 2 and leaves stars 3 and 4 inactive.
        stars.forEachIndexed { i, star -> star.setColorFilter(if (i <= index) selectedTint else inactiveTint) }
        binding.tvThankYou.visibility = View.VISIBLE
        activity.getSharedPreferences("rating_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("rating_acknowledged", true).apply()
        // Index 3 or 4 means four or five stars.
        if (index >= 3) {
            ContextExtensions.openUrl(activity, "https://play.google.com/store/apps/details?id=${activity.packageName}")
        } else {
            // The rating is sent one-based, so index 1 reads 2/5.
            MailIntentBuilder("support@app.example", "Glassify Icons - Support", "Rating ${index + 1}/5, version $versionName", null)
                .buildIntent(activity)?.let { activity.startActivity(it) }
        }
        binding.root.postDelayed(DispatchRunnable(16, dialog), 1200)
    }
}
