/*
 * A single function object plays two roles chosen by kind: it fills a multi-choice dialog builder
 * with collection titles, then handles that dialog's OK press. Both roles share one items list,
 * which CollectionToggleListener also receives. The confirm step reads the Boolean flags in that
 * list when OK is pressed, stores the joined names on the activity, updates the collections row,
 * saves and dismisses.
 */
package unnamed

import android.content.DialogInterface
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dev.ralvirex.frames.R
import dev.ralvirex.frames.ui.activities.MuzeiSettingsActivity
import unnamed.DrawableHelpers.Companion.setCancelButton
import unnamed.DrawableHelpers.Companion.setPositiveButton

class CollectionsDialogAction private constructor(
	val kind: Int,
	val activity: MuzeiSettingsActivity,
	val items: ArrayList<Pair<MediaCollection, Boolean>>
): (Any?) -> Any? {
	// builds the collections choice dialog
	constructor(items: ArrayList<Pair<MediaCollection, Boolean>>, activity: MuzeiSettingsActivity) : this(0, activity, items)

	// applies the chosen collections once the dialog is confirmed
	constructor(activity: MuzeiSettingsActivity, items: ArrayList<Pair<MediaCollection, Boolean>>) : this(1, activity, items)

	/**
	 * Kind 0 expects a MaterialAlertDialogBuilder and returns it for chaining; any other kind
	 * expects the DialogInterface of the pressed button and returns Unit.
	 */
	override fun invoke(it: Any?): Any? = when (kind) {
		0 -> {
			val builder = it as MaterialAlertDialogBuilder
			builder.setTitle(R.string.choose_collections_title)
			builder.setMultiChoiceItems(
				items.map { it.first.title }.toTypedArray(),
				items.map { it.second }.toBooleanArray(),
				CollectionToggleListener(items)
			)
			// The OK handler is a kind-1 instance over the same list, so it sees every flag
			// toggled while the dialog was open.
			builder.setPositiveButton(android.R.string.ok, CollectionsDialogAction(activity, items))
			builder.setCancelButton()
			builder
		}
		else -> {
			val tv = activity.collectionsRow
			val dialog = it as DialogInterface
			// Only checked pairs are joined with ", "; if DbUtil.hasContent rejects the result,
			// the row shows the no-collections message instead.
			activity.chosenCollections = items.filter { it.second }
				.joinToString(", ", transform = { DialogBuilderAction(20).invoke(it) as CharSequence })
			if (DbUtil.hasContent(activity.chosenCollections)) tv.value?.text = activity.chosenCollections
			else tv.value?.text = activity.getString(R.string.no_collections_selected)
			activity.saveCollections()
			dialog.dismiss()
			Unit
		}
	}
}
