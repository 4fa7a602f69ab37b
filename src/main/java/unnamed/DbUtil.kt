/*
 * String predicates and normalisers, plus lookups of a work id and of the prefs for a fragment's
 * activity.
 */
package unnamed

import androidx.work.impl.model.WorkSpec
import java.util.Locale

/** String checks and lookups the app code shares. */
object DbUtil {
    @JvmStatic
    fun hasContent(value: String?): Boolean = !value.isNullOrBlank()

    @JvmStatic
    fun isNotEmpty(value: String?): Boolean = !value.isNullOrEmpty()

    /** Trimmed and lower-cased, for comparing links. */
    @JvmStatic
    fun normalize(value: String): String = value.trim().lowercase(Locale.ROOT)

    /** An enum name as words: "KOMPONENT" becomes "komponent". */
    @JvmStatic
    fun normalizeName(name: String): String = name.lowercase(Locale.ROOT).replace("_", " ")

    /** The runtime keeps one generation per spec, as WorkManagerRuntime does. */
    @JvmStatic
    fun workIdOf(workSpec: WorkSpec): WorkGenerationalId = WorkGenerationalId(workSpec.id, 0)

    @JvmStatic
    fun prefsOf(fragment: CollectionListState): PrefsHolder = PrefsHolder(fragment.activityOrNull()!!)
}
