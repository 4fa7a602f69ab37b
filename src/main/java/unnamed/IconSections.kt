/*
 * Provides the dashboard sections that send things: app requests, icon fix requests and launcher
 * apply. iconCategories parses the pack's drawable xml into categories. showSendButton and
 * hideSendButton hand the shared floating button from one section to the next by tagging it with
 * its owner. RequestFragment loads unthemed apps on a thread and builds appfilter text on another
 * before sharing it on the main thread. FixesFragment keeps picks in the activity's FixesViewModel
 * and opens a note dialog under a daily limit.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import dev.ralvirex.blueprint.ui.activities.BlueprintActivity
import dev.ralvirex.frames.R
import org.xmlpull.v1.XmlPullParser
import java.util.concurrent.TimeUnit
import kotlin.coroutines.EmptyCoroutineContext

/** The pack's icons by category, from res/xml/drawable.xml: a <category title> followed by its <item drawable>s. */
fun Context.iconCategories(): ArrayList<IconsCategory> {
    val categories = ArrayList<IconsCategory>()
    // 0 means the pack has no drawable xml, and then an empty list is returned.
    val id = resources.getIdentifier("drawable", "xml", packageName)
    if (id == 0) return categories
    var title: String? = null
    val icons = ArrayList<String>()
    // Adds the open category with a copy of its icons, then resets the icons. Items seen before
    // any category tag have no title and are dropped.
    fun close() { title?.let { categories.add(IconsCategory(it, ArrayList(icons))) }; icons.clear() }
    resources.getXml(id).use { parser ->
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "category" -> { close(); title = parser.getAttributeValue(null, "title") }
                "item" -> parser.getAttributeValue(null, "drawable")?.let(icons::add)
            }
        }
    }
    // Closes the last category, which no later tag ends.
    close()
    return categories
}

/** Shows the dashboard's floating button with onClick while a section that sends something is shown. */
private fun Fragment.showSendButton(onClick: () -> Unit) {
    (activity as? BlueprintActivity)?.fab?.apply {
        visibility = View.VISIBLE
        // The tag records the owning fragment, so hideSendButton can tell whether another section
        // has taken the button since.
        tag = this@showSendButton
        setOnClickListener { onClick() }
    }
}

/** Hides the button unless the next section (resumed before this one pauses) has taken it. */
private fun Fragment.hideSendButton() {
    (activity as? BlueprintActivity)?.fab?.takeIf { it.tag === this }?.apply { visibility = View.GONE; setOnClickListener(null) }
}

/**
 * The request section: the installed apps the pack doesn't theme yet (its appfilter, BackgroundWorkLambda
 * kind 5). Bought request credits make the list multi-select; the purchase button offers more.
 * Sending hands the selected apps' appfilter entries on as a text share.
 */
class RequestFragment : Fragment(), ItemProvider {
    /**
     * Built on first use by ActionInvoker kind 15 and cast to the request adapter.
     */
    override val requestAdapter: AppRequestAdapter by lazy { ActionInvoker(15, this).invoke() as AppRequestAdapter }
    /**
     * True from the start of a build until handOn, so a second send while one is built shows a
     * dialog instead.
     */
    private var building = false

    /**
     * Bought requests left, read from preferences on each call.
     */
    override fun count(): Int = PrefsHolder(requireContext()).requestPurchaseCount()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Runs before the list gets its adapter, so the selection mode is set before any row
        // binds.
        readCount()
        val column = LinearLayout(inflater.context)
        column.orientation = LinearLayout.VERTICAL
        column.addView(Button(inflater.context).apply { setText(R.string.purchase_button); setOnClickListener { buyRequests() } })
        column.addView(RecyclerView(inflater.context).also { it.adapter = requestAdapter }, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        loadApps(requireContext().applicationContext as Application)
        (activity as? BlueprintActivity)?.let { queryProducts(it.billingViewModel()) }
        return column
    }

    override fun onResume() {
        super.onResume()
        showSendButton(::send)
    }

    override fun onPause() {
        // Hides before pausing; the tag check leaves the button alone if the next section has
        // already taken it.
        hideSendButton()
        super.onPause()
    }

    private fun loadApps(app: Application) = Thread {
        @Suppress("UNCHECKED_CAST")
        val themed = AppDispatchers.runBlocking(EmptyCoroutineContext, BackgroundWorkLambda(AppViewModel(app), null, 5)) as Set<String>
        val pm = app.packageManager
        // Lists launcher activities, one entry each, so an app with two launcher activities shows
        // twice.
        val apps = pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
            .filter { it.activityInfo.packageName !in themed }
            .map { TableSpec(it.loadLabel(pm).toString(), it.activityInfo.packageName, it.activityInfo.name, it.loadIcon(pm)) }
            .sortedBy { it.name.lowercase() }
        // The list reaches the adapter on the main thread, where views may be touched.
        Handler(Looper.getMainLooper()).post {
            requestAdapter.items = apps
            requestAdapter.notifyDataSetChanged()
        }
    }.start()

    /** Bought requests left make the list multi-select; with none it is single-select. */
    fun readCount() {
        requestAdapter.multiSelect = count() > 0
        requestAdapter.notifyDataSetChanged()
    }

    /** The request products the store sells, asked for once the section shows (CoroutineTaskLambda kind 0). */
    private fun queryProducts(billing: BillingViewModel) = Thread {
        AppDispatchers.runBlocking(EmptyCoroutineContext, CoroutineTaskLambda(billing, arrayListOf("1_icon", "5_icon", "10_icon", "20_icon"), 0))
    }.start()

    /** Offers the request products the store answered with (PurchaseLambda kind 0). */
    fun buyRequests() {
        val activity = activity as BlueprintActivity
        // Read under the product map's own lock; a map without "inapp" gives an empty list.
        val items = synchronized(activity.billingViewModel().products) { activity.billingViewModel().products["inapp"].orEmpty() }
            .map(::ProductItem).sortedBy { it.productId.substringBefore('_').toIntOrNull() ?: 0 }
        // With no products known yet, the button does nothing.
        if (items.isNotEmpty()) BlueprintActivity.showDialog(activity, PurchaseLambda(ArrayList(items), activity))
    }

    /** Nothing selected, or a request still building, shows its dialog; otherwise the request is built and handed on. */
    fun send() {
        val activity = activity as BlueprintActivity
        // A copy, so selection changes made while the thread formats do not alter the request.
        val selected = ArrayList(requestAdapter.selectedItems)
        when {
            // The building check comes first, so a second tap during a build never starts another
            // one.
            building -> BlueprintActivity.showDialog(activity, DialogBuilderAction(6))
            selected.isEmpty() -> BlueprintActivity.showDialog(activity, DialogBuilderAction(7))
            else -> {
                building = true
                activity.progressDialog = DrawableHelpers.createDialog(activity, DialogBuilderAction(9)).also { it.show() }
                Thread {
                    val text = selected.joinToString("\n") {
                        // Derives the drawable name from the app name: "My App 2!" becomes
                        // "my_app_2". Each run of other characters becomes one underscore, and
                        // underscores at the ends are trimmed.
                        val drawable = it.name.lowercase().replace(Regex("[^a-z0-9]+"), "_").trim('_')
                        "<!-- ${it.name} -->\n<item component=\"ComponentInfo{${it.packageName}/${it.component}}\" drawable=\"$drawable\" />"
                    }
                    // Posts back to the main thread, where the dialog and the adapter are touched.
                    Handler(Looper.getMainLooper()).post { handOn(activity, text, selected.size) }
                }.start()
            }
        }
    }

    private fun handOn(activity: BlueprintActivity, text: String, apps: Int) {
        building = false
        activity.progressDialog?.dismiss()
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, ContextExtensions.getAppName(activity) + " icon request")
            .putExtra(Intent.EXTRA_TEXT, text)
        try {
            // If the chooser cannot start, the error dialog shows and the return skips clearing
            // the list and charging credits; building is already false, so the user can retry.
            activity.startActivity(Intent.createChooser(share, null))
        } catch (e: Exception) {
            BlueprintActivity.showDialog(activity, DialogOptionsLambda(3, activity.getString(R.string.error)))
            return
        }
        requestAdapter.updateItems(arrayListOf())
        // A multi-select request uses one bought request per app.
        if (requestAdapter.multiSelect) activity.requestPreferences().run { editor.putInt("request_purchase_count", requestPurchaseCount() - apps).apply() }
        activity.refreshRequestCount()
        BlueprintActivity.showDialog(activity, DialogBuilderAction(4))
    }
}

/**
 * The request-fixes section: the pack's icons; a tap picks or unpicks one (FixesViewModel). Sending
 * opens the note dialog (DialogOptionsLambda kind 4), whose submit button ClickHandler kind 2 checks and sends.
 */
class FixesFragment : BaseListFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // distinct keeps one row per drawable listed in several categories. The title is the key
        // with spaces for underscores, so "ic_camera" becomes "ic camera".
        val icons = requireContext().iconCategories().flatMap { it.icons }.distinct()
        setItems(this, ArrayList(icons.map { FixTarget(it, it.replace('_', ' ')) }))
    }

    private fun picked(): ArrayList<FixTarget> =
        (activity as BlueprintActivity).fixes.selectedIcons()?.current<ArrayList<FixTarget>>() ?: ArrayList()

    override fun labelOf(item: Any?): CharSequence =
        (item as FixTarget).title + if (picked().any { it.key == item.key }) " ✓" else ""

    /** A row shows the icon beside its name. */
    override fun bindRow(holder: ViewHolder, item: Any?) {
        super.bindRow(holder, item)
        // getIdentifier gives 0 for a key without a drawable, and 0 leaves the row without an
        // icon.
        val icon = requireContext().run { resources.getIdentifier((item as FixTarget).key, "drawable", packageName) }
        (holder.itemView as TextView).apply { setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0); compoundDrawablePadding = 32 }
    }

    override fun onItemClick(item: Any?) {
        val target = item as FixTarget
        val chosen = picked()
        // removeAll reports whether it removed anything, so one call toggles: a picked key is
        // unpicked, and otherwise the target is added.
        if (!chosen.removeAll { it.key == target.key }) chosen.add(target)
        (activity as BlueprintActivity).fixes.selectedIcons()?.update(chosen)
        adapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        showSendButton(::send)
    }

    override fun onPause() {
        hideSendButton()
        super.onPause()
    }

    /** At most three icons a day: a full 24-hour window (icons_fix_state) shows the cooldown dialog. */
    fun send() {
        val activity = activity as BlueprintActivity
        val chosen = picked()
        // Defaults to 0 when never set, so the first send always falls outside the window.
        val window = activity.getSharedPreferences("icons_fix_state", Context.MODE_PRIVATE).getLong("window_start", 0L)
        when {
            chosen.isEmpty() -> BlueprintActivity.showDialog(activity, DialogBuilderAction(2))
            // Both conditions must hold: the window started less than 24 hours ago and three or
            // more icons are used. Example: a window 10 hours old with 3 used blocks the send; one
            // 30 hours old lets it through whatever the count.
            System.currentTimeMillis() - window < TimeUnit.HOURS.toMillis(24L) && activity.fixIconsUsed() >= 3 ->
                BlueprintActivity.showDialog(activity, DialogBuilderAction(1))
            else -> {
                val fields = ArrayList<EditText>()
                val column = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 16, 48, 0) }
                for (target in chosen) {
                    column.addView(TextView(activity).apply { text = target.title })
                    // Field i belongs to chosen[i], and the click handler receives both lists in
                    // that order.
                    column.addView(EditText(activity).also(fields::add))
                }
                val dialog = DrawableHelpers.createDialog(activity, DialogOptionsLambda(4, ScrollView(activity).apply { addView(column) }))
                // Any earlier dialog is dismissed, and this one replaces it as the activity's
                // progressDialog.
                activity.progressDialog?.dismiss()
                activity.progressDialog = dialog
                dialog.show()
                // The submit button is replaced so that a missing note keeps the dialog open.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(ClickHandler(fields, activity, chosen, 2))
            }
        }
    }
}

/**
 * The apply section: the launchers the pack supports with their installed state (LauncherIconAdapter);
 * with none of them installed the shortcuts app is offered (ShortcutDialogAction).
 */
class ApplyFragment : Fragment() {
    val adapter: Lazy<Any?> = lazy(ActionInvoker(1, this))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // When no launcher pair's second value is true, the shortcut dialog opens before the list
        // is shown.
        if (ColorList.getLaunchers(context).none { it.second }) {
            DrawableHelpers.createDialog(context, ShortcutDialogAction(context, 0)).show()
        }
        // The lazy adapter from ActionInvoker kind 1 is resolved and cast when the view is made.
        return RecyclerView(inflater.context).also { it.adapter = adapter.value as LauncherIconAdapter }
    }
}
