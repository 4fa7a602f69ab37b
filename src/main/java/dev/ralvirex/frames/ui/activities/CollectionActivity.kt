/*
 * Shows one collection's wallpapers as a single page in the fragment container, built from the
 * intent's collection and name. Once the page is in place, a background thread reads the cached
 * wallpapers and groups them into collections. It then passes them, on the main thread, to
 * DialogOptionsLambda kind 5; if reading fails, only the intent's collection is passed.
 * favoritesChanged becomes result code 1 when the screen finishes.
 */
package dev.ralvirex.frames.ui.activities

import android.os.Bundle
import android.widget.FrameLayout
import dev.ralvirex.frames.R
import unnamed.CollectionWallpapersFragment
import unnamed.DialogOptionsLambda
import unnamed.CollectionSupplier
import unnamed.ErrorDialogState
import unnamed.MediaCollection

/** The wallpapers of one collection, named by the intent that opens it. */
@Suppress("DEPRECATION")
class CollectionActivity : ErrorDialogState() {
    /** The collection shown, and its name as the intent gave it. */
    @JvmField
    var collection: MediaCollection? = null

    @JvmField
    var collectionName = ""

    /** Whether a favourite changed in the viewer, which the opener learns through result code 1. */
    @JvmField
    var favoritesChanged = false

    /**
     * CollectionSupplier kind 1 builds the page once, and onCreate casts it to
     * CollectionWallpapersFragment.
     */
    val wallpapersPage: Lazy<Any?> = lazy(CollectionSupplier(this, 1))

    /** Its wallpapers open the viewer as the wallpapers screen's do, with downloads locked after a licence check. */
    override val licenseCheckEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        collection = intent?.getSerializableExtra("collection") as? MediaCollection
        // The name comes from the collection_name extra, then the collection's own name, then an
        // empty string.
        collectionName = intent?.getStringExtra("collection_name") ?: collection?.name ?: ""
        title = collection?.title ?: collectionName
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container })
        // commitNow puts the page in place before the cache read below starts.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, wallpapersPage.value as CollectionWallpapersFragment).commitNow()
        // The collection is read again from the cache, so it shows what the wallpapers screen shows now.
        Thread {
            // If reading the cache throws, the list is the intent's collection alone, or empty
            // when there was none.
            val collections = try { MediaCollection.of(MediaCollection.cachedWallpapers(this)) } catch (e: Exception) { listOfNotNull(collection) }
            // Skipped when the screen was destroyed while the thread ran.
            runOnUiThread { if (!isDestroyed) DialogOptionsLambda(5, this).invoke(collections) }
        }.start()
    }

    override fun finish() {
        // Set before super.finish so the opener receives it; when nothing changed, the result
        // stays unset.
        if (favoritesChanged) setResult(1)
        super.finish()
    }
}
