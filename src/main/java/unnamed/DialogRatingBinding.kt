/*
 * Holds the rating dialog's views and a builder step that makes the binding's root the dialog's
 * content.
 */
package unnamed

import android.widget.LinearLayout
import android.widget.TextView

/** The views of the star-rating dialog (layout review_dialog). */
class DialogRatingBinding(val kind: Int) {
    /**
     * These are lateinit, so root must be set before BuilderAction runs, or reading it throws.
     */
    lateinit var root: LinearLayout
    lateinit var rowNumbers: LinearLayout
    lateinit var rowStars: LinearLayout
    lateinit var tvThankYou: TextView
    lateinit var tvTitle: TextView
}

typealias AppAlertDialog = android.app.AlertDialog

typealias AppAlertDialogBuilder = android.app.AlertDialog.Builder

/** Kind 11: puts the rating dialog's view (data, a DialogRatingBinding) on the builder. */
class BuilderAction(val kind: Int, val data: Any?) : (Any?) -> Any? {
    /**
     * It returns the builder so calls can chain; p and data must have the cast types or this
     * throws.
     */
    override fun invoke(p: Any?): Any? = (p as AppAlertDialogBuilder).setView((data as DialogRatingBinding).root)
}
