/*
 * Holds the dashboard activity only weakly, so callers must check for null before using it.
 */
package unnamed

import dev.ralvirex.blueprint.ui.activities.BlueprintActivity
import java.lang.ref.WeakReference

/** Keeps the dashboard activity for a delayed action without keeping it alive. */
class BlueprintHolder(activity: BlueprintActivity) {
    private val ref = WeakReference(activity)
    /**
     * Null once the activity has been garbage collected.
     */
    val activity: BlueprintActivity? get() = ref.get()
}
