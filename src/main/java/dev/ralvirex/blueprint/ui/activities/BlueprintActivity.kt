/*
 * Builds the dashboard's main screen on top of the wallpapers screen. setUpContent runs from the
 * parent's onCreate and lays out the home list, the bottom navigation and the FAB. Every
 * navigation change ends in showSection, which passes the id to the inherited select and shows or
 * hides the home list. Section pages are lazy and made once, so each page keeps its state between
 * visits. Options-menu items use string resource ids as their item ids, and about_app is also used
 * as a section id.
 */
package dev.ralvirex.blueprint.ui.activities

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.play.core.review.ReviewManagerFactory
import dev.ralvirex.frames.R
import dev.ralvirex.frames.ui.activities.FramesActivity
import kotlinx.coroutines.launch
import unnamed.AppItem
import unnamed.BlueprintItem
import unnamed.BillingViewModel
import unnamed.BillingProduct
import unnamed.CounterCard
import unnamed.CoroutineTaskLambda
import unnamed.DialogOptionsLambda
import unnamed.DispatchRunnable
import unnamed.DrawableHelpers.Companion.createDialog
import unnamed.FixesViewModel
import unnamed.HomeAdapter
import unnamed.iconCategories
import unnamed.KuperNavigationIds
import unnamed.KuperSetupFragment
import unnamed.LogConfig
import unnamed.MultiCallback
import unnamed.NavigationIds
import unnamed.OnBackPressedCallback
import unnamed.PermissionLauncher
import unnamed.PrefsHolder
import unnamed.ProductItem
import unnamed.Repository
import unnamed.RequestPermissionsContract
import unnamed.ResultCallback
import unnamed.ReviewFlowListener
import unnamed.loadHome
import unnamed.ScopeUtils
import unnamed.SectionHost
import unnamed.TrendingViewModel
import unnamed.openLink

/**
 * The dashboard's main screen: the home list, a bottom navigation with the dashboard's sections
 * (with the wallpaper sections of FramesActivity and the Kustom ones) and a floating action
 * button. Subclasses give the themes, the tutorials repository and hooks.
 */
abstract class BlueprintActivity : FramesActivity(), SectionHost {
    /**
     * progressDialog and dialog are the two dialogs this screen may show. dismissDialogs and
     * onDestroy close both, while showDialog replaces only dialog.
     */
    var progressDialog: Dialog? = null
    var dialog: Dialog? = null
    /**
     * Id of the last section requested through showSection. It is set before that section's show
     * block runs, and refreshRequestCount compares it with the request id.
     */
    var currentItemId = 0

    /** Product the user chose to buy. */
    var chosenProductId: String? = null
    /**
     * Lazy, so the view model is built on the first call of billingViewModel, which onCreate makes
     * at once.
     */
    private val billing = lazy { BillingViewModel(application) }
    /** The icons picked for fix requests. */
    val fixes = FixesViewModel()
    lateinit var contentView: FrameLayout
    var fab: ExtendedFloatingActionButton? = null
        private set
    var bottomNavigation: BottomNavigationView? = null
        private set
    /**
     * The home list sits inside contentView next to the section pages. When a section shows, the
     * list is only hidden, never removed.
     */
    private lateinit var home: RecyclerView

    /** The tutorials page, made on first use. */
    private val tutorials = lazy { unnamed.TutorialFragment() }

    /** The icons, request, request-fixes and apply pages, made on first use. */
    private val iconsPage = lazy { unnamed.CategoriesFragment().also { unnamed.BaseListFragment.setItems(it, iconCategories()) } }
    private val requestPage = lazy { unnamed.RequestFragment() }
    private val fixesPage = lazy { unnamed.FixesFragment() }
    private val applyPage = lazy { unnamed.ApplyFragment() }

    /** The Kustom setup page, made on first use. */
    val setupPage: Lazy<KuperSetupFragment> = lazy { KuperSetupFragment() }

    /** The Kustom components page, made on first use. */
    private val components = lazy { unnamed.ComponentsFragment() }

    /** Back from a section goes home; back on home leaves the dashboard. */
    private val backToHome = object : OnBackPressedCallback(false) {
        // The callback starts disabled, and showSection enables it only away from home and outside
        // icon picking. On home or while picking, back falls through to the default handling and
        // leaves the screen.
        override fun handleOnBackPressed() = selectNavigationItem(NavigationIds.home)
    }

    /** Whether the icon request sections are offered. */
    abstract fun requestsEnabled(): Boolean

    /** Theme for the AMOLED setting, and the default theme. */
    abstract fun amoledTheme(): Int

    abstract fun defaultTheme(): Int

    /** Debuggable build: logs everything. */
    abstract fun isDebuggable(): Boolean

    /** Repository the tutorials section loads. */
    abstract fun tutorialsRepository(): Repository

    /** Runs once the screen is set up. */
    abstract fun onSetupDone()

    /**
     * Order matters here. The theme is set before super.onCreate because the parent's onCreate
     * builds the views through setUpContent, so bottomNavigation and home already exist on the
     * lines after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The amoled preference defaults to false, so a fresh install gets defaultTheme.
        setTheme(if (PrefsHolder(this).prefs.getBoolean("amoled", false)) amoledTheme() else defaultTheme())
        super.onCreate(savedInstanceState)
        // Debuggable builds log at VERBOSE; other builds log only WARN and above.
        LogConfig.level = if (isDebuggable()) Log.VERBOSE else Log.WARN
        // The callback is tied to this activity's lifecycle, so it is dropped when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, backToHome)
        // Posted, so DispatchRunnable kind 0 runs on a later main-thread pass, once the view is
        // attached, and not during onCreate.
        bottomNavigation?.post(DispatchRunnable(0, this))
        // This runs after setUpContent has selected home, so a start_nav_item extra overrides that
        // choice. Without the extra, home stays shown.
        if (intent.hasExtra("start_nav_item")) selectNavigationItem(intent.getIntExtra("start_nav_item", 0))
        val trending = TrendingViewModel(application)
        // The coroutine's scope comes from ScopeUtils.scope(this). The value of the trending task
        // is passed to DialogOptionsLambda kind 10.
        ScopeUtils.scope(this).launch {
            DialogOptionsLambda(10, this@BlueprintActivity).invoke(CoroutineTaskLambda(trending).invoke(this))
        }
        // The billing view model loads the products the donate dialog lists.
        billingViewModel()
        // Called last, once the theme, content, back handling and billing are in place.
        onSetupDone()
    }

    /** The home list over the sections' pages, the bottom navigation under them, the FAB above. */
    override fun setUpContent() {
        val root = FrameLayout(this)
        root.id = R.id.activity_root_view
        val column = LinearLayout(this)
        column.orientation = LinearLayout.VERTICAL
        contentView = FrameLayout(this)
        contentView.id = R.id.fragment_container
        // Height 0 with weight 1 gives contentView all the height the navigation leaves, so the
        // navigation sits below the pages rather than over them.
        column.addView(contentView, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        home = RecyclerView(this)
        // The adapter is told whether requests are offered, and loadHome fills it at once.
        home.adapter = HomeAdapter(2, requestsEnabled(), this).also { loadHome(it) }
        contentView.addView(home, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        val navigation = BottomNavigationView(this)
        // Item ids are the section ids that showSection and sectionPage receive; the order
        // argument sets each item's position.
        navigation.menu.add(0, NavigationIds.home, 0, R.string.home)
        navigation.menu.add(0, NavigationIds.icons, 1, R.string.home_card_icons_title)
        navigation.menu.add(0, NavigationIds.wallpapers, 2, R.string.home_card_wallpapers)
        navigation.menu.add(0, NavigationIds.collections, 3, R.string.collections)
        navigation.menu.add(0, NavigationIds.favorites, 4, R.string.favorites)
        // The two request items are added only when requestsEnabled() is true.
        if (requestsEnabled()) {
            navigation.menu.add(0, NavigationIds.request, 5, R.string.request)
            navigation.menu.add(0, NavigationIds.request_fixes, 6, R.string.request_fixes)
        }
        navigation.menu.add(0, NavigationIds.apply, 7, R.string.apply)
        navigation.menu.add(0, NavigationIds.tutorials, 7, R.string.home_card_tutorials)
        navigation.menu.add(0, KuperNavigationIds.widgets, 8, R.string.komponents)
        navigation.menu.add(0, KuperNavigationIds.setup, 9, dev.ralvirex.kuper.R.string.required_apps)
        // Every selection, whether by tap or by setting selectedItemId, goes through MultiCallback
        // kind 3.
        navigation.setOnItemSelectedListener(MultiCallback(3, this))
        column.addView(navigation, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        root.addView(column, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        val button = ExtendedFloatingActionButton(this)
        button.id = R.id.fab_btn
        button.setText(R.string.send)
        // The FAB starts GONE and is exposed through fab so that sections can show it.
        button.visibility = View.GONE
        root.addView(button, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        setContentView(root)
        // fab and bottomNavigation are assigned only after setContentView, so callers see null
        // until the layout exists.
        fab = button
        bottomNavigation = navigation
        // Setting the id runs the selection listener, so home is shown through the same path as a
        // tap.
        navigation.selectedItemId = NavigationIds.home
    }

    /** The page of each section (the sections' owners add theirs here); home has none. */
    override fun sectionPage(itemId: Int): android.app.Fragment? = when (itemId) {
        // Each page comes from its lazy: the first visit creates it and later visits reuse it. Ids
        // owned by the parent fall through to super. R.string.about_app is the options-menu id,
        // reused here for the about section.
        KuperNavigationIds.setup -> setupPage.value
        KuperNavigationIds.widgets -> components.value
        NavigationIds.tutorials -> tutorials.value
        R.string.about_app -> about.value
        NavigationIds.icons -> iconsPage.value
        NavigationIds.request -> requestPage.value
        NavigationIds.request_fixes -> fixesPage.value
        NavigationIds.apply -> applyPage.value
        else -> super.sectionPage(itemId)
    }

    /** Registers a result launcher; call it before the activity starts. */
    fun registerLauncher(callback: ResultCallback, contract: RequestPermissionsContract): PermissionLauncher =
        registerForActivityResult(callback, contract)

    /** Non-zero when another app started this screen to pick an icon (the launchers' pick action, or the extra). */
    fun getPickerKey(): Int =
        if (intent?.action == "org.adw.launcher.icons.ACTION_PICK_ICON") 1 else intent?.getIntExtra("picker_key", 0) ?: 0

    /** While picking an icon only the icons section can be opened. */
    fun isPickingIcon(): Boolean = getPickerKey() != 0

    /** Icons sent with fix requests in the current 24-hour window. */
    fun fixIconsUsed(): Int = getSharedPreferences("icons_fix_state", Context.MODE_PRIVATE).getInt("icons_used", 0)

    /** The product whose purchase flow is open. */
    var pendingPurchase: BillingProduct? = null

    /**
     * Either dialog may be null, and a null one is skipped.
     */
    fun dismissDialogs() {
        dialog?.dismiss()
        progressDialog?.dismiss()
    }

    /**
     * Each call makes a new PrefsHolder over this activity.
     */
    fun requestPreferences() = PrefsHolder(this)

    /** The shown request section reads the request count anew. */
    fun refreshRequestCount() {
        // Acts only when the request section is current. Otherwise the request page is not
        // touched, and it is not created if it was never visited.
        if (currentItemId == NavigationIds.request) requestPage.value.readCount()
    }

    /** A cancelled or failed purchase closes its dialogs and charges nothing. */
    fun handlePurchaseCancelled() {
        // pendingPurchase is cleared so the cancelled product is no longer the open one.
        pendingPurchase = null
        dismissDialogs()
    }

    /**
     * Returns the single billing view model, creating it on the first call.
     */
    fun billingViewModel(): BillingViewModel = billing.value

    /** Shows the section itemId: runs show, then loads what the section needs. */
    fun showSection(itemId: Int, show: () -> Unit) {
        // Set before show runs, so show and anything it calls already see the new section.
        currentItemId = itemId
        show()
        // select returns false when sectionPage has no page for the id, as for home. In that case
        // current still records the id, and whatever page fills the container is removed, leaving
        // the home list alone in it.
        if (!select(itemId)) {
            current = itemId
            // commitAllowingStateLoss lets the removal go through even after state was saved.
            fragmentManager.findFragmentById(R.id.fragment_container)?.let {
                fragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        }
        // For example, tapping icons hides the list under the icons page, and tapping home shows
        // it again.
        home.visibility = if (itemId == NavigationIds.home) View.VISIBLE else View.GONE
        // While an icon is being picked, back keeps the default handling, so it leaves the screen
        // instead of going home.
        backToHome.isEnabled = itemId != NavigationIds.home && !isPickingIcon()
        // The tutorials repository reloads on every visit to that section, not just the first.
        if (itemId == NavigationIds.tutorials) tutorialsRepository().load()
    }

    /** Selects a section as a tap on its navigation item does; unknown ids are ignored. */
    fun selectNavigationItem(itemId: Int) {
        // Goes through the navigation's listener exactly as a tap does. Nothing happens while
        // bottomNavigation is still null.
        bottomNavigation?.selectedItemId = itemId
    }

    /** Opens the section of item (CoroutineTaskLambda kind 5). */
    fun openSection(item: BlueprintItem, animate: Boolean) = selectNavigationItem(item.itemId)

    /** Action 0 starts the store's review flow, action 1 opens the request section. */
    override fun onHomeAction(index: Int) {
        // The review request is asynchronous: ReviewFlowListener kind 0, holding the manager, is
        // passed to b on the request task. Every index other than 0 opens the request section.
        if (index == 0) ReviewManagerFactory.create(this).let { it.requestReviewFlow().b(ReviewFlowListener(it, this, 0)) }
        else selectNavigationItem(NavigationIds.request)
    }

    /** An app row opens the app, or its link when it isn't installed; the icons counter opens icons, the setup one setup. */
    override fun onHomeItemClick(item: Any) {
        // An AppItem with an intent starts that intent; its link is opened only when intent is
        // null. Any item type not listed, not just request cards, opens the request section.
        when (item) {
            is AppItem -> item.intent?.let { startActivity(it) } ?: openLink(item.link)
            is CounterCard -> selectNavigationItem(NavigationIds.icons)
            is unnamed.SetupCard -> selectNavigationItem(KuperNavigationIds.setup)
            else -> selectNavigationItem(NavigationIds.request)
        }
    }

    /** The changelog dialog (ActionInvoker kind 2), null when the changelog can't be read. */
    val changelog: Lazy<Any?> = lazy(unnamed.ActionInvoker(2, this))

    /**
     * Each item's id is its title's string resource id, which onOptionsItemSelected switches on.
     */
    override fun onCreateOptionsMenu(menu: android.view.Menu): Boolean {
        menu.add(0, R.string.changelog, 0, R.string.changelog)
        menu.add(0, R.string.language, 1, R.string.language)
        menu.add(0, R.string.about_app, 2, R.string.about_app)
        menu.add(0, R.string.donate, 3, R.string.donate)
        menu.add(0, R.string.share, 4, R.string.share)
        return true
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        when (item.itemId) {
            // When the lazy yields null or something that is not a Dialog, the as? cast gives null
            // and nothing is shown.
            R.string.changelog -> (changelog.value as? Dialog)?.show()
            R.string.language -> unnamed.LanguageSetting.show(this)
            // About is shown as a section through showSection, with no extra show step.
            R.string.about_app -> showSection(R.string.about_app) {}
            // Donate opens only when some product is loaded. The lists in the products map are
            // flattened into one list of ProductItem rows. For example, groups of 2 and 1 products
            // give 3 rows, and no products give no dialog at all.
            R.string.donate -> if (billingViewModel().products.values.flatten().isNotEmpty()) showDialog(this) { unnamed.ChoiceDialogHandler(ArrayList(billingViewModel().products.values.flatten().map(::ProductItem)), this).invoke(it!!) }
            // The share dialog receives one pinned intent per app from shareTargets.
            R.string.share -> showDialog(this, unnamed.PurchaseLambda(this, shareTargets(), 2))
            else -> return super.onOptionsItemSelected(item)
        }
        // Handled items return true so menu handling stops here.
        return true
    }

    /** One share intent of this app's store page for each app that takes plain text. */
    private fun shareTargets(): ArrayList<android.content.Intent> {
        // The shared text is the store-page link built from packageName.
        val text = android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain")
            .putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
        // Each resolved activity gets its own copy of the intent, pinned to it by class name. When
        // no app matches, the list is empty.
        return ArrayList(packageManager.queryIntentActivities(text, 0).map {
            android.content.Intent(text).setClassName(it.activityInfo.packageName, it.activityInfo.name)
        })
    }

    /** The about page: legal links and contact support. */
    private val about = lazy { unnamed.SupportFragment() }

    /** A reopening intent (CLEAR_TOP|SINGLE_TOP) may name the section to show. */
    override fun onNewIntent(intent: android.content.Intent) {
        // Same extra handling as in onCreate, for when the running screen is brought back with a
        // new intent.
        super.onNewIntent(intent)
        if (intent.hasExtra("start_nav_item")) selectNavigationItem(intent.getIntExtra("start_nav_item", 0))
    }

    override fun onDestroy() {
        // Both dialogs are dismissed before super.onDestroy so no dialog window outlives the
        // activity.
        dialog?.dismiss()
        progressDialog?.dismiss()
        super.onDestroy()
    }

    companion object {
        /** Replaces the shown dialog with one that options sets up. */
        @JvmStatic
        fun showDialog(activity: BlueprintActivity, options: (Any?) -> Any?) {
            // Any previous dialog is dismissed first, so dialog holds one dialog at a time;
            // progressDialog is not touched.
            activity.dialog?.dismiss()
            // The builder is passed to options as this, and options must return a
            // MaterialAlertDialogBuilder or the cast fails.
            val shown = activity.createDialog { options(this) as MaterialAlertDialogBuilder }
            activity.dialog = shown
            shown.show()
        }
    }
}
