/*
 * Three list screens. Categories and required apps are BaseListFragment lists whose taps go
 * through DispatchFunction kinds 5 and 6. Categories start their target with request code 1
 * through Launcher; an OK result is passed to the hosting activity, which then finishes.
 * ComponentsFragment creates its adapter lazily through ActionInvoker kind 8, fills the section
 * titles, loads components on the IO dispatcher and shows them in the adapter.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import dev.ralvirex.kuper.R.string as KuperStrings
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The icon categories; a tap opens the category (DispatchFunction kind 5). */
class CategoriesFragment : BaseListFragment() {
    /** Starts the category for a result when the app was opened to pick an icon. */
    inner class Launcher {
        @Suppress("DEPRECATION")
        fun launch(intent: Intent, options: Bundle?) = startActivityForResult(intent, 1, options)
    }

    val launcher = Launcher()

    /**
     * Items must be IconsCategory, or the cast throws.
     */
    override fun labelOf(item: Any?): CharSequence = (item as IconsCategory).title

    override fun onItemClick(item: Any?) {
        DispatchFunction(5, this).invoke(item)
    }

    /** A picked icon goes back to whoever asked the app for one. */
    @Deprecated("Results of the category screen")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results and other codes are ignored, and the activity stays open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            activity?.setResult(resultCode, data)
            activity?.finish()
        }
    }
}

/** The Kustom setup page is the list of the apps the components need. */
typealias KuperSetupFragment = RequiredAppsFragment

/** The apps the components need; a tap or the install button opens the app's store page (DispatchFunction kind 6). */
class RequiredAppsFragment : BaseListFragment() {
    override fun labelOf(item: Any?): CharSequence = (item as RequiredApp).name

    override fun onItemClick(item: Any?) {
        DispatchFunction(6, this).invoke(item)
    }

    override fun createRow(parent: android.view.ViewGroup): ViewHolder = AppItemViewHolder(parent.inflateLayout(SetupLayoutRes.item_setup))

    /**
     * The row's button gets DispatchFunction kind 6 too, so it acts like a row tap.
     */
    override fun bindRow(holder: ViewHolder, item: Any?) = (holder as AppItemViewHolder).bind(item as RequiredApp, DispatchFunction(6, this))
}

/** The Kustom components, by type; a tap opens the component in its editor (DispatchFunction kind 1). */
class ComponentsFragment : PermissionHost() {
    val adapter: Lazy<Any?> = lazy(ActionInvoker(8, this))

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?): android.view.View {
        // Reading value creates the adapter on first use; ActionInvoker kind 8 must produce a
        // ComponentListAdapter.
        val list = adapter.value as ComponentListAdapter
        // One title per section, in the order of ComponentType.KNOWN_TYPES.
        list.sectionTitles.clear()
        list.sectionTitles.addAll(listOf(KuperStrings.komponents, KuperStrings.widgets, KuperStrings.lockscreens, KuperStrings.wallpapers).map { getString(it) })
        // The background load captures the application context, not the activity.
        val context = inflater.context.applicationContext
        // loadComponents runs on AppDispatchers.io; showComponents runs after withContext returns,
        // back in the scope's context.
        ScopeUtils.scope(this).launch { showComponents(withContext(AppDispatchers.io) { loadComponents(context) }) }
        // Each call builds a new RecyclerView bound to the same adapter.
        return androidx.recyclerview.widget.RecyclerView(inflater.context).also { it.adapter = list }
    }

    fun showComponents(components: List<Component>) {
        val list = adapter.value as ComponentListAdapter
        list.components = components
        // Redraws every row, since the whole list was replaced.
        list.notifyDataSetChanged()
    }
}
