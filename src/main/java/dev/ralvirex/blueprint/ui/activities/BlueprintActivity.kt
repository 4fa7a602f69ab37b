package dev.ralvirex.blueprint.ui.activities

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import dev.ralvirex.frames.R
import unnamed.AppItem
import unnamed.BlueprintItem
import unnamed.BillingViewModel
import unnamed.BillingProduct
import unnamed.CounterCard
import unnamed.DispatchRunnable
import unnamed.DrawableHelpers.Companion.createDialog
import unnamed.FixesViewModel
import unnamed.HomeAdapter
import unnamed.LogConfig
import unnamed.MultiCallback
import unnamed.NavigationIds
import unnamed.PermissionFragment
import unnamed.PermissionLauncher
import unnamed.PrefsHolder
import unnamed.Repository
import unnamed.RequestPermissionsContract
import unnamed.ResultCallback
import unnamed.SectionHost
import unnamed.openLink

/**
 * The dashboard's main screen: the home list, a bottom navigation with the dashboard's sections
 * and a floating action button. Subclasses give the themes, the tutorials repository and hooks.
 */
abstract class BlueprintActivity : PermissionFragment(), SectionHost {
    var progressDialog: Dialog? = null
    var dialog: Dialog? = null
    var currentItemId = 0

    /** Product the user chose to buy. */
    var be: String? = null
    private val billing = lazy { BillingViewModel(application) }
    private val fixes = FixesViewModel()
    lateinit var contentView: FrameLayout
    private var fab: ExtendedFloatingActionButton? = null
    private var bottomNavigation: BottomNavigationView? = null

    /** Whether the icon request sections are offered. */
    abstract fun bg(): Boolean

    /** Theme for the AMOLED setting, and the default theme. */
    abstract fun ae(): Int

    abstract fun af(): Int

    /** Debuggable build: logs everything. */
    abstract fun O(): Boolean

    /** Repository the tutorials section loads. */
    abstract fun N(): Repository

    /** Runs once the screen is set up. */
    abstract fun bk()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(if (PrefsHolder(this).prefs.getBoolean("amoled", false)) ae() else af())
        super.onCreate(savedInstanceState)
        LogConfig.level = if (O()) Log.VERBOSE else Log.WARN
        val root = FrameLayout(this)
        root.id = R.id.activity_root_view
        val column = LinearLayout(this)
        column.orientation = LinearLayout.VERTICAL
        contentView = FrameLayout(this)
        column.addView(contentView, LinearLayout.LayoutParams(-1, 0, 1f))
        val home = RecyclerView(this)
        home.adapter = HomeAdapter(2, bg(), this)
        contentView.addView(home, FrameLayout.LayoutParams(-1, -1))
        val navigation = BottomNavigationView(this)
        navigation.menu.add(0, NavigationIds.icons, 0, R.string.home_card_icons_title)
        navigation.menu.add(0, NavigationIds.wallpapers, 1, R.string.home_card_wallpapers)
        if (bg()) {
            navigation.menu.add(0, NavigationIds.request, 2, R.string.request)
            navigation.menu.add(0, NavigationIds.request_fixes, 3, R.string.request_fixes)
        }
        navigation.menu.add(0, NavigationIds.tutorials, 4, R.string.home_card_tutorials)
        navigation.setOnItemSelectedListener(MultiCallback(3, this))
        column.addView(navigation, LinearLayout.LayoutParams(-1, -2))
        root.addView(column, FrameLayout.LayoutParams(-1, -1))
        val button = ExtendedFloatingActionButton(this)
        button.id = R.id.fab_btn
        button.visibility = View.GONE
        root.addView(button, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END))
        setContentView(root)
        fab = button
        bottomNavigation = navigation
        root.post(DispatchRunnable(0, this))
        if (intent.hasExtra("start_nav_item")) selectNavigationItem(intent.getIntExtra("start_nav_item", 0))
        bk()
    }

    /** Registers a result launcher; call it before the activity starts. */
    fun s(callback: ResultCallback, contract: RequestPermissionsContract): PermissionLauncher =
        registerForActivityResult(callback, contract)

    fun G(): ExtendedFloatingActionButton? = fab

    fun an(): BottomNavigationView? = bottomNavigation

    /** Non-zero when another app started this screen to pick an icon. */
    fun getPickerKey(): Int = intent?.getIntExtra("picker_key", 0) ?: 0

    /** While picking an icon only the icons section can be opened. */
    fun P(): Boolean = getPickerKey() != 0

    /** Icons sent with fix requests in the current 24-hour window. */
    fun F(): Int = getSharedPreferences("icons_fix_state", 0).getInt("icons_used", 0)

    /** The product whose purchase flow is open. */
    var pendingPurchase: BillingProduct? = null

    fun dismissDialogs() {
        dialog?.dismiss()
        progressDialog?.dismiss()
    }

    fun requestPreferences() = PrefsHolder(this)

    /** Shows the request section again, so it reads the request count anew. */
    fun refreshRequestCount() {
        if (currentItemId == NavigationIds.request) selectNavigationItem(NavigationIds.request)
    }

    /** A cancelled or failed purchase closes its dialogs and charges nothing. */
    fun handlePurchaseCancelled() {
        pendingPurchase = null
        dismissDialogs()
    }

    fun bh(): BillingViewModel = billing.value

    /** The icons picked for fix requests. */
    fun K(): FixesViewModel? = fixes

    /** Shows the section itemId: runs show, then loads what the section needs. */
    fun T(itemId: Int, show: () -> Unit) {
        currentItemId = itemId
        show()
        if (itemId == NavigationIds.tutorials) N().load()
    }

    /** Selects a section as a tap on its navigation item does; unknown ids are ignored. */
    fun selectNavigationItem(itemId: Int) {
        bottomNavigation?.selectedItemId = itemId
    }

    /** Opens the section of item (CoroutineTaskLambda kind 5). */
    fun h(item: BlueprintItem, animate: Boolean) = selectNavigationItem(item.itemId)

    /** Action 0 opens this app's store page, action 1 the request section. */
    override fun onHomeAction(index: Int) {
        if (index == 0) openLink("https://play.google.com/store/apps/details?id=$packageName")
        else selectNavigationItem(NavigationIds.request)
    }

    /** An app row opens the app, or its link when it isn't installed; the icons counter opens icons. */
    override fun onHomeItemClick(item: Any) {
        when (item) {
            is AppItem -> item.intent?.let { startActivity(it) } ?: openLink(item.link)
            is CounterCard -> selectNavigationItem(NavigationIds.icons)
            else -> selectNavigationItem(NavigationIds.request)
        }
    }

    override fun onDestroy() {
        dialog?.dismiss()
        progressDialog?.dismiss()
        super.onDestroy()
    }

    companion object {
        const val Q = 0

        /** Replaces the shown dialog with one that options sets up. */
        @JvmStatic
        fun S(activity: BlueprintActivity, options: (Any?) -> Any?) {
            activity.dialog?.dismiss()
            val shown = activity.createDialog { options(this) as MaterialAlertDialogBuilder }
            activity.dialog = shown
            shown.show()
        }
    }
}
