/*
 * Gives dialog code its own names for shared types and holds the small pieces around dialogs.
 * These are builder and dialog extensions, listeners for an OK button and for multi-choice
 * collection rows, and observers that turn an apply request's work state into the viewer's result.
 * There is also an adapter refresher and a listener for in-app update states.
 */
package unnamed

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.LinearLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dev.ralvirex.frames.R

// Names the dialog code gives to types that are one with others.
typealias ListDialog = AlertDialog
typealias DialogBuilder = MaterialAlertDialogBuilder
typealias DialogHostActivity = ErrorDialogState
typealias PaletteHolder = DualLazyViewHolder
typealias AppPreferences = PrefsHolder
typealias InAppUpdates = UpdateManagerHolder
typealias LauncherRegistration = ResultLauncher
typealias ClickListenerHolder = DefaultItemClick
typealias WallpapersAdapter = HomeAdapter
typealias SectionLinksFragment = ActionCardsHolder
typealias NavigationIds = R.id
typealias KuperNavigationIds = R.id

/** A list dialog's alert controller, which holds its list view, is the dialog itself here. */
val ListDialog.controller: ListDialog get() = this
val ListDialog.holder: ListDialog get() = this

/** Back and outside taps no longer close the dialog; code must dismiss it. */
fun DialogBuilder.disableCancel(): DialogBuilder {
    // It returns the builder so the call can sit inside a builder chain.
    setCancelable(false)
    return this
}

/** The views of a dialog whose content is one vertical layout. */
class DialogViewHolder(@JvmField val root: LinearLayout)

/** Closes the dialog its OK button belongs to. */
class OkButtonListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}

/** Keeps the checked flag of each collection in step with the multi-choice dialog's rows. */
class CollectionToggleListener(private val items: ArrayList<Pair<MediaCollection, Boolean>>) : DialogInterface.OnMultiChoiceClickListener {
    override fun onClick(dialog: DialogInterface, which: Int, isChecked: Boolean) {
        // Pairs can't change, so the entry is replaced by a new pair with the same collection.
        // which must be a valid index into items, or the write throws.
        items[which] = items[which].first to isChecked
    }
}

/** Passes each work state the apply request reaches on to the apply observer. */
class ObserverAdapter(private val observer: (WorkInfo) -> Unit) : (WorkInfo) -> Unit {
    /**
     * Every state is passed on unchanged, including ones that are not finished.
     */
    override fun invoke(info: WorkInfo) = observer(info)
}

/** Tells the viewer how applying with the chosen option ended: applied on success, an error on failure or cancel. */
class ApplyObserver(private val activity: dev.ralvirex.frames.ui.activities.ViewerActivity, val option: Int) : (WorkInfo) -> Unit {
    override fun invoke(info: WorkInfo) {
        // Enqueued, running and blocked states are ignored, so the viewer hears only once.
        if (!info.state.isFinished) return
        // FAILED and CANCELLED are the finished states other than SUCCEEDED, and both show the
        // error.
        if (info.state == WorkInfo.State.SUCCEEDED) activity.showApplied() else activity.showError()
    }
}

/** Redraws the icons once their shape changed. */
class IconsRefresher(private val adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>) {
    /**
     * Every item is rebound, because the shape change reaches all of them.
     */
    fun refresh() = adapter.notifyDataSetChanged()
}

/** Install state updates of an in-app update: once installed (4) the listener unregisters itself. */
class UpdateListener {
    fun onStateUpdate(installStatus: Int) {
        // Only status 4 with a manager present unregisters; any other status keeps the listener
        // registered.
        if (installStatus == 4) InAppUpdates.appUpdateManager?.e(this)
    }
}

object FragmentHelpers {
    /** The context of the home cards' holder, through which a section link reaches the activity. */
    @JvmStatic
    fun contextOf(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder): android.content.Context = holder.itemView.context
}
