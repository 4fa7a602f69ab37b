/*
 * Models icon fix requests and reports how sending them went. An icon picked in the fixes list is
 * a FixTarget and a sent request is a BlueprintRecord. FixResultCallback passes the outcome, with
 * a copy of the records, to PurchaseLambda. It then redraws the fixes list when that fragment
 * fills the container and toasts an error on failure.
 */
package unnamed

import android.widget.Toast
import dev.ralvirex.blueprint.ui.activities.BlueprintActivity

/** An icon the user asks to fix: its drawable key and the app's title. */
class FixTarget(val key: String, val title: String)

/** One fix request as sent: the icon's key, its title and the user's note (TaskRunner kind 6 reads it as an IconRequest). */
class BlueprintRecord(val key: String, val title: String, note: String) : IconRequest(key, title, note)

object FixReports {
    /** The last part of the package name that may be sent. */
    @JvmField
    val PACKAGE_REGEX = Regex("[A-Za-z][A-Za-z0-9_]{0,63}")

    /** The drawable keys that may be sent. */
    @JvmField
    val KEY_REGEX = Regex("[a-z0-9_]+")
}

/**
 * Kind 3 hands whether the fix requests were sent to PurchaseLambda's result kind, which clears the
 * selection and counts the sent icons; the shown fixes list follows. A failure is reported with a toast.
 */
class FixResultCallback(val activity: BlueprintActivity, val records: List<BlueprintRecord>, val kind: Int) : IconFixHost {
    operator fun invoke(sent: Boolean) = onFixesSent(sent)

    override fun onFixesSent(success: Boolean) {
        PurchaseLambda(activity, ArrayList(records), kind).invoke(success)
        (activity.fragmentManager.findFragmentById(dev.ralvirex.frames.R.id.fragment_container) as? FixesFragment)?.adapter?.notifyDataSetChanged()
        if (!success) Toast.makeText(activity, dev.ralvirex.frames.R.string.error, Toast.LENGTH_SHORT).show()
    }
}

/** Sends the fix requests off the main thread (TaskRunner kind 6). */
typealias BackgroundTask = TaskRunner
