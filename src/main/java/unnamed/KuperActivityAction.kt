/*
 * Runs as a deferred action that selects the widgets entry in the activity's navigation when
 * invoked.
 */
package unnamed

import dev.ralvirex.blueprint.ui.activities.BlueprintKuperActivity

/** Deferred work on the Kustom activity; kind 2 opens the widgets page once the setup entry is gone. */
class KuperActivityAction(private val activity: BlueprintKuperActivity, val kind: Int) : () -> Unit {
    override fun invoke() {
        activity.selectNavigationItem(KuperNavigationIds.widgets)
    }
}
