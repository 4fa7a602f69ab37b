/*
 * Runs the wallpapers screen. setUpContent, called from onCreate and open to subclasses, builds
 * the container and the bottom navigation, whose selections go through MultiCallback kind 0 and
 * end in select. select swaps in the page that sectionPage gives and starts loadContent the first
 * time a wallpaper page shows. loadContent fetches and caches off the main thread, then feeds
 * lists from one cache read to all three pages so they agree. current, fetched and started hold
 * the screen's position and loading progress.
 */
package dev.ralvirex.frames.ui.activities

import android.app.Fragment
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import dev.ralvirex.frames.R
import dev.ralvirex.frames.ui.widgets.FramesBottomNavigationView
import unnamed.CollectionHost
import kotlinx.coroutines.runBlocking
import unnamed.CollectionListState
import unnamed.CoroutineTaskLambda
import unnamed.DataError
import unnamed.DispatchFunction
import unnamed.InsetsHolder
import unnamed.MediaCollection
import unnamed.MultiCallback
import unnamed.PrefsHolder
import unnamed.ViewerController
import unnamed.ViewerFragment

/** The wallpapers screen: all wallpapers, their collections and the favourites, one section per bottom item. */
@Suppress("DEPRECATION")
open class FramesActivity : ViewerFragment() {
    /**
     * selectItem is a static entry point to select.
     */
    companion object {
        /** Shows the section of the tapped item; false when there is none. */
        @JvmStatic
        fun selectItem(activity: FramesActivity, itemId: Int, defaults: Int): Boolean = activity.select(itemId)
    }

    private val wallpapers = CollectionListState()
    /**
     * The same list type, in favourites mode, serves as the favourites page.
     */
    private val favorites = CollectionListState().apply { favoritesMode = true }
    private val collections = CollectionHost()
    /**
     * Id of the section last selected; allowsSwipe compares it with favorites.
     */
    var current = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs inside onCreate, so a subclass's override builds its layout here and the subclass's
        // own onCreate continues afterwards.
        setUpContent()
    }

    /** Builds the screen: the sections' container and the bottom navigation, wallpapers selected. */
    open fun setUpContent() {
        val root = FrameLayout(this).apply { id = R.id.activity_root_view }
        root.addView(FrameLayout(this).apply { id = R.id.fragment_container }, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        val navigation = FramesBottomNavigationView(this)
        navigation.menu.add(0, R.id.wallpapers, 0, R.string.home_card_wallpapers)
        navigation.menu.add(0, R.id.collections, 1, R.string.collections)
        navigation.menu.add(0, R.id.favorites, 2, R.string.favorites)
        root.addView(navigation, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))
        setContentView(root)
        navigation.setOnItemSelectedListener(MultiCallback(0, this))
        // Each insets change goes through MultiCallback kind 0 for the navigation view, and its
        // wrapped result is returned.
        navigation.setOnApplyWindowInsetsListener { view, insets -> MultiCallback(0, navigation).onApplyWindowInsets(view, InsetsHolder(insets)).impl }
        // Setting the id runs the listener, so the wallpapers page shows from the start.
        navigation.selectedItemId = R.id.wallpapers
    }

    /** The page of section itemId, or null when it has none. */
    open fun sectionPage(itemId: Int): Fragment? = when (itemId) {
        R.id.wallpapers -> wallpapers
        R.id.collections -> collections
        R.id.favorites -> favorites
        else -> null
    }

    fun select(itemId: Int): Boolean {
        // An id with no page returns false before anything changes.
        val fragment = sectionPage(itemId) ?: return false
        current = itemId
        // commitAllowingStateLoss lets a switch go through even after state was saved.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss()
        // The wallpapers load when one of their sections first shows.
        if (!started && (fragment === wallpapers || fragment === collections || fragment === favorites)) {
            // started flips before loadContent runs, so later switches between the three pages do
            // not load again; forced reloads call loadContent directly.
            started = true
            loadContent(false)
        }
        return true
    }

    fun collectionListState(): CollectionListState? = wallpapers

    fun collectionHost(): CollectionHost? = collections

    /**
     * Swiping is allowed only on the favourites section.
     */
    override fun allowsSwipe(): Boolean = current == R.id.favorites

    /** Whether this app checks its licence: the viewer keeps downloads locked for a while after a check. */
    override val licenseCheckEnabled = true

    private val controller by lazy { ViewerController(application) }
    /**
     * fetched becomes true only after a successful fetch and cache write, so later non-forced
     * loads read the cache only.
     */
    private var fetched = false
    private var started = false

    /**
     * Off the main thread: on the first load or a forced one, fetches the wallpapers from the server and
     * keeps them in the cache (CoroutineTaskLambda's last kind: clear, then insert); then reads the cache
     * and hands the wallpapers, their collections and the favourites to the sections. A fetch that fails shows
     * the network error (the data-format error when the answer can't be read as wallpapers) and the cached list stays.
     */
    override fun loadContent(force: Boolean) {
        // The whole load runs on a new thread, and the pages are updated from runOnUiThread.
        Thread {
            var error = DataError.NONE
            if (force || !fetched) {
                try {
                    val online = controller.fetchItems()
                    // runBlocking keeps this thread waiting until the cache write finishes, so the
                    // read below sees the new rows.
                    runBlocking { CoroutineTaskLambda(controller, online, 7).invoke(this) }
                    fetched = true
                } catch (e: java.io.IOException) {
                    error = DataError.NETWORK
                } catch (e: Exception) {
                    error = DataError.DATA
                }
            }
            // Null when the cache can't be read.
            val loaded = try { MediaCollection.cachedWallpapers(this) } catch (e: Exception) { null }
            runOnUiThread {
                if (loaded == null) {
                    // With no cache, nothing is handed to the pages; only the unknown error goes
                    // out.
                    DispatchFunction(4, this).invoke(DataError.UNKNOWN)
                    return@runOnUiThread
                }
                val favourites = PrefsHolder(this).favorites
                // A wallpaper counts as a favourite when its url is among the saved favourites.
                loaded.forEach { it.isInFavorites = it.url in favourites }
                DispatchFunction(2, this).invoke(loaded)
                DispatchFunction(3, this).invoke(MediaCollection.of(loaded))
                favorites.updateItems(loaded.filter { it.isInFavorites })
                // For example, if the fetch fails with an IOException and the cache holds 20
                // wallpapers, the 20 still show and NETWORK is reported. If no fetch was needed
                // and 0 wallpapers are cached, DATA is reported.
                DispatchFunction(4, this).invoke(if (error == DataError.NONE && loaded.isEmpty()) DataError.DATA else error)
            }
        }.start()
    }
}
