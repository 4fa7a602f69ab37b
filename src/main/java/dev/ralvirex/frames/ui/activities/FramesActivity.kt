package dev.ralvirex.frames.ui.activities

import android.app.Fragment
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import dev.ralvirex.frames.R
import dev.ralvirex.frames.ui.widgets.FramesBottomNavigationView
import unnamed.CollectionHost
import unnamed.CollectionListState
import unnamed.DataError
import unnamed.DispatchFunction
import unnamed.InsetsHolder
import unnamed.MediaCollection
import unnamed.MultiCallback
import unnamed.PrefsHolder
import unnamed.ViewerFragment

/** The wallpapers screen: all wallpapers, their collections and the favourites, one section per bottom item. */
@Suppress("DEPRECATION")
class FramesActivity : ViewerFragment() {
    companion object {
        @JvmField
        val bn = 0

        /** Shows the section of the tapped item; false when there is none. */
        @JvmStatic
        fun bq(activity: FramesActivity, itemId: Int, defaults: Int): Boolean = activity.select(itemId)
    }

    private val wallpapers = CollectionListState()
    private val favorites = CollectionListState().apply { favoritesMode = true }
    private val collections = CollectionHost()
    private var current = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this).apply { id = R.id.activity_root_view }
        root.addView(FrameLayout(this).apply { id = R.id.fragment_container }, FrameLayout.LayoutParams(-1, -1))
        val navigation = FramesBottomNavigationView(this)
        navigation.menu.add(0, R.id.wallpapers, 0, R.string.home_card_wallpapers)
        navigation.menu.add(0, R.id.collections, 1, R.string.collections)
        navigation.menu.add(0, R.id.favorites, 2, R.string.favorites)
        root.addView(navigation, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        setContentView(root)
        navigation.setOnItemSelectedListener(MultiCallback(0, this))
        navigation.setOnApplyWindowInsetsListener { view, insets -> MultiCallback(0, navigation).onApplyWindowInsets(view, InsetsHolder(insets)).impl }
        navigation.selectedItemId = R.id.wallpapers
        loadContent(false)
    }

    fun select(itemId: Int): Boolean {
        val fragment: Fragment = when (itemId) {
            R.id.wallpapers -> wallpapers
            R.id.collections -> collections
            R.id.favorites -> favorites
            else -> return false
        }
        current = itemId
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss()
        return true
    }

    /** Whether the wallpapers section shows. */
    fun A(): Boolean = current == R.id.wallpapers

    fun collectionListState(): CollectionListState? = wallpapers

    fun collectionHost(): CollectionHost? = collections

    override fun allowsSwipe(): Boolean = current == R.id.favorites

    /** Reads the cached wallpapers off the main thread and hands them, their collections and the favourites to the sections. */
    override fun loadContent(force: Boolean) {
        Thread {
            val loaded = try { MediaCollection.cachedWallpapers(this) } catch (e: Exception) { null }
            runOnUiThread {
                if (loaded == null) {
                    DispatchFunction(4, this).invoke(DataError.UNKNOWN)
                    return@runOnUiThread
                }
                val favourites = PrefsHolder(this).favorites
                loaded.forEach { it.isInFavorites = it.url in favourites }
                DispatchFunction(2, this).invoke(loaded)
                DispatchFunction(3, this).invoke(MediaCollection.of(loaded))
                favorites.updateItems(loaded.filter { it.isInFavorites })
                DispatchFunction(4, this).invoke(if (loaded.isEmpty()) DataError.DATA else DataError.NONE)
            }
        }.start()
    }
}
