/*
 * Shows share targets as a plain list of app labels. ShareAdapter binds each intent to a row and
 * calls onPick on tap. ActivityAction closes the activity's dialog and starts the picked intent.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import dev.ralvirex.blueprint.ui.activities.BlueprintActivity

/** Lists share intents by the app that takes each one; tapping a row hands its intent to onPick. */
class ShareAdapter(context: Context, items: List<*>, private val onPick: (Any?) -> Any?) :
    ArrayAdapter<Any?>(context, android.R.layout.simple_list_item_1, items.toList()) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = super.getView(position, convertView, parent) as TextView
        val intent = getItem(position) as Intent
        val pm = context.packageManager
        // Falls back to the intent's package when no activity resolves.
        row.text = intent.resolveActivityInfo(pm, 0)?.loadLabel(pm) ?: intent.`package`
        // Set on every bind, so a recycled row reports its current intent.
        row.setOnClickListener { onPick(intent) }
        return row
    }
}

/** Kind 5: starts the share intent picked in the activity's dialog and closes that dialog. */
class ActivityAction(private val activity: BlueprintActivity, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        // Dismissed first, so the dialog is gone before the picked activity starts.
        activity.dialog?.dismiss()
        activity.startActivity(item as Intent)
        return Unit
    }
}
