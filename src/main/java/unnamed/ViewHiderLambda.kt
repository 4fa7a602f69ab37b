/*
 * Sets the owner's overlay view to GONE, if present, ignoring its argument.
 */
package unnamed

import android.view.View

class ViewHiderLambda(val owner: TutorialFragment, val caseId: Int) : suspend (Any?) -> Unit {

    override suspend fun invoke(scope: Any?) {
        owner.overlayView?.visibility = View.GONE
    }
}
