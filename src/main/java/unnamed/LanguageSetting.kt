/*
 * Shows a language picker and applies the choice. show runs on a coroutine tied to the activity:
 * it first calls runConsent on a ConsentManager, then reads the readable locales from that
 * manager's localesState. apply stores the chosen tag, prepares the application and activity
 * contexts again, and relaunches the screen.
 */
package unnamed

import android.app.Activity
import dev.ralvirex.frames.R
import kotlinx.coroutines.launch
import unnamed.DrawableHelpers.Companion.createDialog

/** The language setting: the languages of res/xml/locales_config by their readable names; choosing one applies it. */
object LanguageSetting {
    @JvmStatic
    fun show(activity: Activity) {
        val manager = ConsentManager(activity.application)
        ScopeUtils.scope(activity).launch {
            runConsent(manager)
            // A null state yields an empty list, so the dialog then shows no items.
            val locales = manager.localesState.value.current<List<ReadableLocale>>().orEmpty()
            activity.createDialog {
                setTitle(R.string.language)
                // which indexes the same list the names were mapped from, so locales[which] is the
                // tapped entry.
                setItems(locales.map { it.name }.toTypedArray()) { _, which -> apply(activity, locales[which].tag) }
                this
            }.show()
        }
    }

    /** Stores the language for the next starts (MyApplication reads it), applies it now and relaunches the screen. */
    @JvmStatic
    fun apply(activity: Activity, tag: String) {
        // commit writes synchronously, so the tag is stored before the contexts are prepared again
        // below.
        PrefsHolder(activity).editor.putString("app_locale", tag).commit()
        ContextExtensions.prepareContext(activity.application)
        ContextExtensions.prepareContext(activity)
        ActionInvoker(5, activity).invoke()
    }
}
