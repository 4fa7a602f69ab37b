package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/** The icon categories; a tap opens the category (DispatchFunction kind 5). */
class CategoriesFragment : BaseListFragment() {
    /** Starts the category for a result when the app was opened to pick an icon. */
    inner class Launcher {
        @Suppress("DEPRECATION")
        fun a(intent: Intent, options: Bundle?) = startActivityForResult(intent, 1, options)
    }

    val launcher = Launcher()

    override fun labelOf(item: Any?): CharSequence = (item as IconsCategory).title

    override fun onItemClick(item: Any?) {
        DispatchFunction(5, this).invoke(item)
    }

    /** A picked icon goes back to whoever asked the app for one. */
    @Deprecated("Results of the category screen")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            activity?.setResult(resultCode, data)
            activity?.finish()
        }
    }
}

/** The apps the components need; a tap opens the app's store page (DispatchFunction kind 6). */
class RequiredAppsFragment : BaseListFragment() {
    override fun labelOf(item: Any?): CharSequence = (item as RequiredApp).name

    override fun onItemClick(item: Any?) {
        DispatchFunction(6, this).invoke(item)
    }
}

/** The Kustom components, by type; a tap opens the component in its editor (DispatchFunction kind 1). */
class ComponentsFragment : PermissionHost() {
    val adapter: Lazy<Any?> = lazy(ActionInvoker(8, this))

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?): android.view.View =
        androidx.recyclerview.widget.RecyclerView(inflater.context).also { it.adapter = adapter.value as ComponentListAdapter }

    fun showComponents(components: List<Component>) {
        val list = adapter.value as ComponentListAdapter
        list.components = components
        list.notifyDataSetChanged()
    }
}
