/*
 * Callback objects for the icon request and launcher screens. A kind number selects what each one
 * does with its target, which is cast to the interface that kind needs.
 */
package unnamed

import android.content.Intent
import android.net.Uri

/** A screen listing apps to request icons for, through its AppRequestAdapter. */
interface SelectionSource {
    val requestAdapter: AppRequestAdapter
}

/** A request screen that also tells how many apps it offers. */
interface ItemProvider : SelectionSource {
    fun count(): Int
}

/** A screen answering an action on an item, and a yes/no choice on an item. */
interface ResultHost {
    fun onItem(item: Any?): Any?

    fun onChoice(item: Any?, accepted: Boolean)
}

typealias ActionPair<A, B> = Pair<A, B>

/**
 * Two-argument callbacks: kind 0 applies the pack to a tapped launcher through the apply intent it
 * publishes, else opens it (or its store page when not installed),
 * kind 1 hands a choice to its ResultHost, kinds 3 and 4 select or unselect a requested app.
 */
class ThunkInvoker(private val kind: Int, private val target: Any) : (Any?, Boolean) -> Unit {
    override fun invoke(item: Any?, flag: Boolean) {
        when (kind) {
            0 -> {
                val context = (target as FragmentHost).requireContext()
                val launcher = item as Launcher
                // Only when flag is set: the launcher's apply intent for this package, else its
                // launch intent; either may be null.
                val open = if (flag) launcher.applyIntent?.invoke(context.packageName) ?: context.packageManager.getLaunchIntentForPackage(launcher.packageName) else null
                // Anything still null falls back to the store page for the launcher's package.
                context.startActivity(open ?: Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${launcher.packageName}")))
            }
            1 -> (target as ResultHost).onChoice(item, flag)
            else -> {
                val adapter = (target as SelectionSource).requestAdapter
                // Single-select replaces the selection; multi-select stops at the bought requests left.
                when {
                    // Single-select: selecting an item replaces the whole selection with it.
                    flag && !adapter.multiSelect -> adapter.updateItems(arrayListOf(item as TableSpec))
                    // Multi-select: once the selected items reach count(), a further select does
                    // nothing; an unselect always toggles.
                    flag && target is ItemProvider && adapter.selectedItems.size >= target.count() -> Unit
                    else -> adapter.toggleSelection(item as TableSpec, flag)
                }
            }
        }
    }
}

/** One-argument callbacks: kind 1 opens a tapped component, kind 5 hands an item to its ResultHost. */
class HostAction(private val kind: Int, private val target: Any) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = when (kind) {
        // Kind 1 delegates to DispatchFunction kind 1; every other kind goes to onItem.
        1 -> DispatchFunction(1, target).invoke(item)
        else -> (target as ResultHost).onItem(item)
    }
}
