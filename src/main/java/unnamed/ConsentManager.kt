/*
 * A view model that loads the offered locales through a background lambda and saves their tags as
 * a string set.
 */
package unnamed

import android.app.Application

/** The languages the app offers (res/xml/locales_config), read by BackgroundWorkLambda kind 4 and kept in prefs. */
class ConsentManager(application: Application) : ContextSource(application) {
    val localesState = lazy { LiveState() }

    suspend fun runPipeline() {
        (BackgroundWorkLambda(this, null, 4) as suspend (Any?) -> Any?).invoke(null)
    }

    /** Stores the language tags read by runPipeline. */
    fun saveConfig() {
        // A null current value saves an empty set, and duplicate tags collapse in the set.
        val locales = localesState.value.current<List<ReadableLocale>>().orEmpty()
        PrefsHolder(getApplication()).editor.putStringSet("available_locales", locales.map { it.tag }.toSet()).apply()
    }
}
